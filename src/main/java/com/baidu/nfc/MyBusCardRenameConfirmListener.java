/*
 * Validates and submits a card rename typed into the rename dialog. An empty name shows the
 * empty-name tip, and more than 8 characters shows the too-long tip. Each error sets red text and
 * keeps the dialog open. A valid name with a selected card shows a progress dialog and sends an
 * UpdateAccountInfoBean with the card id and new name, whose response goes to
 * RenameCardResponseCallback.
 */
package com.baidu.nfc;

import android.text.TextUtils;
import android.view.View;

import com.baidu.nfc.beans.NfcBeanFactory;
import com.baidu.nfc.beans.UpdateAccountInfoBean;
import com.baidu.wallet.base.widget.EditTextDialog;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class MyBusCardRenameConfirmListener implements View.OnClickListener {
	final MyBusCardActivity activity;
	final EditTextDialog dialog;

	MyBusCardRenameConfirmListener(MyBusCardActivity activity,
			EditTextDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		if (TextUtils.isEmpty(this.dialog.getText())) {
			this.dialog
					.setTipsText(ResUtils
							.getString(
									this.activity.getActivity(),
									"wallet_nfc_buscard_cardlists_modify_card_error_empty_tips"));
			this.dialog.setTextColor(ResUtils.getColor(this.activity.getActivity(),
					"wallet_nfc_text_red_color"));
			return;
		} else if (this.dialog.getText().length() > 8) {
			this.dialog
					.setTipsText(ResUtils
							.getString(
									this.activity.getActivity(),
									"wallet_nfc_buscard_cardlists_modify_card_error_tips"));
			this.dialog.setTextColor(ResUtils.getColor(this.activity.getActivity(),
					"wallet_nfc_text_red_color"));
			return;
		}
		// With no selected card, this only dismisses the DIALOG_RENAME dialog and sends no request.
		if (this.activity.selectedCard == null) {
			GlobalUtils.safeDismissDialog(this.activity, MyBusCardActivity.DIALOG_RENAME);
			return;
		}
		// The progress dialog, id -1, is shown before the request so it is already up while the
		// call runs.
		GlobalUtils.safeShowDialog(this.activity, -1, "");
		UpdateAccountInfoBean updateAccountInfoBean = (UpdateAccountInfoBean) NfcBeanFactory
				.getInstance().getBean(this.activity.getActivity(), 57357,
						"MyBusCardActivity");
		// getText() is read again here rather than reused from the checks, so the submitted name
		// is whatever the field holds at this moment.
		updateAccountInfoBean.setAccountParams(this.activity.selectedCard.id, this.dialog
				.getText());
		updateAccountInfoBean
				.setResponseCallback(new RenameCardResponseCallback(this));
		updateAccountInfoBean.execBean();
	}
}
