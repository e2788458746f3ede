/*
 * On click, sets the shared PayDataCache home flag to true, hides the keyboard and finishes the
 * hosting activity.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.core.utils.GlobalUtils;

class ExitHomeClickListener implements View.OnClickListener {

	final ShowCodeActivity activity;

	ExitHomeClickListener(ShowCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// PwdResultExitListener sets this same flag back to false after a successful password.
		PayDataCache.getInstance().setmPpHome(true);
		GlobalUtils.hideKeyboard(activity.getActivity());
		activity.getActivity().finish();
	}
}
