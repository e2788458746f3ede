/*
 * Shows a dialog asking the user to turn Bluetooth on for parking. The dialog is built once, on
 * first use, and kept for later calls. Its positive button turns Bluetooth on and opens the
 * parking page. It appears only while the given context is a live Activity.
 */
package com.baidu.baidumaps.indoormap.parking.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.indoormap.parking.page.ParkingPage;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.bluetooth.BluetoothController;
import com.baidu.mapframework.widget.BMAlertDialog;

public class BluetoothDialog {
	
	private BMAlertDialog dialog;
	
	/**
	 * Turns Bluetooth on first, then opens ParkingPage in the task manager's container activity
	 * with action_type "parking".
	 */
	private DialogInterface.OnClickListener openBluetoothListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			BluetoothController.getInstance().openBluetooth();
			TaskManager taskManager = TaskManagerFactory.getTaskManager();
    		Activity activity = taskManager.getContainerActivity();
    		Bundle b = new Bundle();
    		b.putString("action_type", "parking");
    		TaskManagerFactory.getTaskManager().navigateTo(activity, ParkingPage.class.getName(), b);
		}
	};
	
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	
	public void showBluetoothDialog(Context context) {
		if (context != null) {
			// A dialog already on screen is dismissed, and the same instance is shown again below.
			dismissDialog();
			if (dialog == null) {
				View dialogContent = LayoutInflater.from(context).inflate(R.layout.bluetooth_dialog_view, null);
				if (dialogContent == null) {
					return;
				}
				dialog = new BMAlertDialog.Builder(context).setView(dialogContent).setPositiveButton("打开蓝牙", openBluetoothListener)
						.setNegativeButton("取消停车", cancelListener).create();
				Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (positiveBtn != null) {
					positiveBtn.setTextColor(0xff3385ff);
				}
			} 
			showDialogIfAlive(context);
		}
	}
	
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		} 
	}
	
	private void showDialogIfAlive(Context context) {
		// A non-Activity context, or an Activity that is finishing, leaves the dialog built but
		// hidden.
		if (dialog != null && context != null && context instanceof Activity && !((Activity)context).isFinishing()) {
			dialog.show();
		}
	}
}
