package com.baidu.navisdk.ui.routeguide.asr;

/** The speech recogniser behind the guidance's voice commands, as BNASRManager drives it. */
public interface IBNASRListener {
    /** Starts listening; false when it could not. */
    boolean onStart();

    /** Stops listening and recognises what was heard. */
    void onStop();

    /** Drops the session. */
    void onCancel();

    /** The answer to a command, to be spoken. */
    void onResponse(Response response);
}
