/*
 * Acts on a TransController result for TransDetailFragment. Success finishes the hosting activity.
 * Failure keeps the screen, refreshes the detail and sets payStatusChanged.
 */
package com.baidu.personal.ui;

import com.baidu.personal.controllers.TransController;

class TransDetailVerifyCallback implements TransController.ResultCallback {
    final TransDetailFragment fragment;

    TransDetailVerifyCallback(TransDetailFragment transDetailFragment) {
        this.fragment = transDetailFragment;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this.fragment.mAct.finish();
        } else {
            this.fragment.refreshTransDetail();
            this.fragment.payStatusChanged = true;
        }
    }
}
