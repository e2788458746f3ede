/*
 * Wraps the base PassNormalize handling. When the superclass reports success, the activity's
 * onPassNormalized runs; otherwise the activity is finished.
 */
package com.baidu.scancode.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

class PassNormalizeCallback extends PassUtil.PassNormalize {

	final ShowCodeActivity activity;

	PassNormalizeCallback(ShowCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onNormalize(Context context, int innerCode,
			Map<String, Object> args) {
		if (super.onNormalize(context, innerCode, args)) {
			activity.onPassNormalized();
		} else {
			activity.finish();
		}

		// Returns false in both branches, whatever the superclass returned.
		return false;
	}

}
