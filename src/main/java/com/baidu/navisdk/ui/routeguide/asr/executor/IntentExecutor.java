package com.baidu.navisdk.ui.routeguide.asr.executor;

import com.baidu.navisdk.ui.routeguide.asr.Request;
import com.baidu.navisdk.ui.routeguide.asr.Response;

/**
 * Carries out one kind of voice command. parseParams reads the request's object and marks the
 * command valid; executeIntent runs it and posts the response (now, or later through executeEnd
 * for an asynchronous command); cancel stops it.
 */
public abstract class IntentExecutor {
    /** Default time a command may take before it counts as failed. */
    public static final long DEFAULT_TIMEOUT = 15 * 1000;

    protected Request mRequest;
    private boolean mParamsValid;
    private volatile boolean mCanceled;

    public void parseParams(Request req) {
        mRequest = req;
    }

    protected void setParamsVaild(boolean valid) {
        mParamsValid = valid;
    }

    public boolean isValid() {
        return mParamsValid;
    }

    /** Runs the command; the response it returns is posted at once (null: posted later). */
    protected Response execute() {
        return null;
    }

    public void executeIntent() {
        if (mCanceled) {
            return;
        }
        Response r = execute();
        if (r != null) {
            executeEnd(r);
        }
    }

    /** Posts the command's response, unless it was cancelled. */
    protected void executeEnd(Response response) {
        if (!mCanceled && mRequest != null && response != null) {
            mRequest.postResponse(response);
        }
    }

    public long getResponseTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public void cancel() {
        mCanceled = true;
        onCancel();
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    protected void onCancel() {
    }

    /** What the view shows while the command runs. */
    public abstract String getIntentText();

    /** Whether this is the yes/no answer to a question of the previous command. */
    public boolean isConfirmCmd() {
        return false;
    }

    public boolean getConfirmResult() {
        return false;
    }
}
