package com.baidu.navisdk.comapi.tts;

/**
 * Navigation's voice output control: stopping, pausing (while the user speaks a command) and
 * resuming the guidance prompts, and the route plan explanation prompt.
 */
public class TTSPlayerControl {
    private static boolean sPaused;

    public static void stopVoiceTTSOutput() {
        BNTTSPlayer.getInstance().stopTTS();
    }

    public static void pauseVoiceTTSOutput() {
        sPaused = true;
        BNTTSPlayer.getInstance().pauseTTS();
    }

    public static void resumeVoiceTTSOutput() {
        if (sPaused) {
            sPaused = false;
            BNTTSPlayer.getInstance().resumeTTS();
        }
    }

    public static boolean isPaused() {
        return sPaused;
    }

    /** Speaks what the route labels on the overview mean. */
    public static void playRoutePlanExpVoice() {
        BNTTSPlayer.getInstance().playTTSText("推荐路线综合了距离、时间和路况", 1);
    }
}
