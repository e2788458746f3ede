package com.baidu.nfc;

/**
 * Closes the result page once the history page is up.
 */
class ChargeResultDelayedRunnable implements Runnable {
    final BusCardChargeResultRunnable runnable;

    ChargeResultDelayedRunnable(BusCardChargeResultRunnable runnable) {
        this.runnable = runnable;
    }

    public void run() {
        runnable.activity.finish();
    }
}
