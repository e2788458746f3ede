/*
 * Shows a toast only while the base activity of the newest running task belongs to this app's
 * package. Before each new toast it cancels the one stored in the static field, so toasts replace
 * each other rather than queue; text longer than 15 characters gets the long duration.
 */
package com.baidu.walknavi.ui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class ToastUtil {

	static Toast lastToast = null;

	public static void show(Context context, String txt) {
		if (context != null) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
			if (rti == null || rti.isEmpty() || rti.get(0) == null) {
				return;
			}
			if (!context.getPackageName().equals(
					rti.get(0).baseActivity.getPackageName())) {
				return;
			}

			if (lastToast != null) {
				lastToast.cancel();
			}
			int length = Toast.LENGTH_SHORT;
			if (txt.length() > 15) {
				length = Toast.LENGTH_LONG;
			}
			lastToast = Toast.makeText(context, txt, length);

			lastToast.show();
		}
	}

}
