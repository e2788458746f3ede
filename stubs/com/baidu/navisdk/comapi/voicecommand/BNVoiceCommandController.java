/*
 * Stand-in for the voice command engine's answer channel: the page tells it how a voice command
 * ended (1 done, 2 failed); the last answer of each command type is kept.
 */
package com.baidu.navisdk.comapi.voicecommand;

public class BNVoiceCommandController {
    private static BNVoiceCommandController sInstance;
    private final java.util.Map<Integer, Integer> mResponses = new java.util.HashMap<Integer, Integer>();

    public static synchronized BNVoiceCommandController getInstance() {
        if (sInstance == null) {
            sInstance = new BNVoiceCommandController();
        }
        return sInstance;
    }

    public void commonVoiceCommandResponse(int commandType, int result) {
        mResponses.put(commandType, result);
    }

    public Integer getLastResponse(int commandType) {
        return mResponses.get(commandType);
    }
}
