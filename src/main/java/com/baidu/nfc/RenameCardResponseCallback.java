/*
 * Handles the server's answer to a card rename sent from the rename dialog's confirm listener,
 * reading that listener's activity and dialog.
 */
package com.baidu.nfc;

import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * The answer to a rename: the dialog closes and the list shows the new name, or the error is shown.
 */
class RenameCardResponseCallback implements IBeanResponseCallback {
    final MyBusCardRenameConfirmListener listener;

    RenameCardResponseCallback(MyBusCardRenameConfirmListener listener) {
        this.listener = listener;
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        MyBusCardActivity activity = listener.activity;
        GlobalUtils.safeDismissDialog(activity, -1);
        // Closes both the progress dialog and the rename dialog.
        GlobalUtils.safeDismissDialog(activity, MyBusCardActivity.DIALOG_RENAME);
        if (activity.selectedCard != null) {
            // The new alias, taken from the dialog text, is set only on the local card, and
            // refreshList shows it.
            activity.selectedCard.accountAlias = listener.dialog.getText();
        }
        // Cleared so the dialog opens empty next time.
        listener.dialog.setText("");
        activity.refreshList();
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(listener.activity, -1);
        // On failure, the rename dialog stays open with the entered text.
        GlobalUtils.toast(listener.activity, errorMessage);
    }
}
