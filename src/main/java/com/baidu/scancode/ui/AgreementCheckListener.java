/*
 * Mirrors the checked state of the compound button it is attached to onto the activity's
 * openButton: checked enables it, unchecked disables it.
 */
package com.baidu.scancode.ui;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

	final OpenScanCodeActivity activity;

	AgreementCheckListener(OpenScanCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.openButton.setEnabled(true);
		} else {
			activity.openButton.setEnabled(false);
		}
	}
}
