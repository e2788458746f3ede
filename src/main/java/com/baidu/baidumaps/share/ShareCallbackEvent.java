package com.baidu.baidumaps.share;

/**
 * The outcome of one share: the id the share was started with and 0 (shared), 1 (cancelled) or
 * 2 (failed).
 */
public class ShareCallbackEvent {
    private final long eventId;
    private final int result;

    public ShareCallbackEvent(long eventId, int result) {
        this.eventId = eventId;
        this.result = result;
    }

    public long getEventId() {
        return eventId;
    }

    public int getResult() {
        return result;
    }
}
