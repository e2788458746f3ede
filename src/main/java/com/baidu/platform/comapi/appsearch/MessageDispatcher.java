/*
 * Translates Android Message objects into ResultListener callbacks. Only what values 2000, 2004,
 * 2005, 2006 and 2009 are handled. arg1 selects one of three branches (501, 502, 502502), and arg2
 * carries the code or the progress. Messages are dropped silently when no listener has been set or
 * arg1 matches no branch.
 */
package com.baidu.platform.comapi.appsearch;

import android.os.Message;

class MessageDispatcher {

    private ResultListener listener = null;

    void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void dispatchMessage(Message msg) {
        if (msg.what == 2000 || msg.what == 2004
                || msg.what == 2005 || msg.what == 2006
                || msg.what == 2009) {
            switch (msg.arg1) {
                // With arg1 501, what 2000 reports arg2 as a status, and the other ids report arg2
                // as progress for that id.
                case 501:
                    if (listener != null) {
                        if (msg.what == 2000) {
                            listener.onStatus(msg.arg2);
                        } else {
                            listener.onProgress(msg.what, msg.arg2);
                        }
                    }
                    break;
                case 502:
                    if (listener != null) {
                        // Codes 255 and 256 go to onResult as the exception argument with status
                        // 0.
                        if (msg.arg2 == 255
                                || msg.arg2 == 256) {
                            listener.onResult(msg.what, msg.arg2, 0);
                        } else {
                            // For what 2000, code 4 is an exception result and other codes are
                            // statuses. For other ids, 405 is a status and the rest are reported
                            // as status, e.g. what 2004 with arg2 7 calls onResult(2004, 0, 7).
                            if (msg.arg2 == 4 && msg.what == 2000) {
                                listener.onResult(msg.what, msg.arg2, 0);
                            } else if (msg.what == 2000) {
                                listener.onStatus(msg.arg2);
                            } else if (msg.arg2 == 405) {
                                listener.onStatus(msg.arg2);
                            } else {
                                listener.onResult(msg.what, 0, msg.arg2);
                            }
                        }
                    }
                    break;
                case 502502:
                    if (listener != null) {
                        if (msg.arg2 == 255
                                || msg.arg2 == 256) {
                            listener.onResult(msg.what, msg.arg2, 0);
                        } else {
                            // Codes 801 to 803 get special handling only for what 2004.
                            if (msg.arg2 == 803 && msg.what == 2004) {
                                listener.onResult(msg.what, msg.arg2, 0);
                            } else if (msg.arg2 == 802 && msg.what == 2004) {
                                listener.onError(msg.what, msg.arg2);
                            } else if (msg.arg2 == 801 && msg.what == 2004) {
                                listener.onError(msg.what, msg.arg2);
                            } else if (msg.arg2 != 405 && msg.arg2 != 802) {
                                listener.onResult(msg.what, 0, msg.arg2);
                            } else {
                                listener.onStatus(msg.arg2);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
