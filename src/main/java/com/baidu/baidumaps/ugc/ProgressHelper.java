/*
 * Keeps a single, process-wide progress dialog and a single reusable toast in static fields. show
 * replaces any open dialog and records a request type. Pressing back while the dialog is up
 * cancels the matching network or search request, then dismisses the dialog. showToast only
 * displays when the caller's package is the base activity of the top running task.
 */
package com.baidu.baidumaps.ugc;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.platform.comapi.appsearch.MapComponentManager;
import com.baidu.platform.comapi.request.RequestManager;

import java.util.List;

public class ProgressHelper {

	/**
	 * These fields are shared by all callers, so showing a dialog from one screen closes any
	 * dialog another screen opened.
	 */
	private static ProgressDialog progressDialog = null;
	private static int cancelType = -1;
	
	/**
	 * 显示请求状态条 
	 * @param inettype 按下返回键取消请求的inettype  如果不需要返回键取消请求的，则设置成-1
	 */
	
	public static void show(Context context, String title, String message ,int inettype){
		// The previous dialog is closed first so its reference is not lost while it is still on
		// screen.
		ProgressHelper.dismiss();
		progressDialog = ProgressDialog.show(context, title, message, true);
		cancelType = inettype;
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Key events arrive for both press and release. Resetting cancelType to -1 after
				// the first makes the second a no-op. Types other than 0, 6 and 20 cancel nothing
				// but still dismiss.
				if (keyCode == KeyEvent.KEYCODE_BACK) {//按下返回键取消当前的请求
					if (cancelType != -1) {
						switch (cancelType) {
						case 0:// 搜索
							CancelSearchWrapper wrapper = new CancelSearchWrapper(); 
							SearchManager.getInstance().cancelSearchRequest(wrapper);
							break;
						case 6:
							MapComponentManager.getInstance().cancelRequest();
							break;
						case 20:
							RequestManager.getInstance().cancelRequest();
							break;
							
						default:
							break;
						}
						cancelType = -1;
						ProgressHelper.dismiss();
					}
				}
				// Returning false leaves the key for the dialog's own handling.
				return false;
			}
		}); 
	}
	
	public static boolean dismiss() {
		boolean result = false;
		// Returns true only when a showing dialog was cancelled. A dialog that exists but is not
		// showing keeps its reference.
		if (progressDialog != null && isShowing()) {
			try {
				progressDialog.cancel();
			} catch (Exception e) {
			} finally {
				// The reference is cleared even when cancel throws.
				progressDialog = null;
			}
			result = true;
		}
		return result;
	}

	public static boolean isShowing() {
		return progressDialog != null ? progressDialog.isShowing() : false;
	}

	private final static String TAG = ProgressHelper.class.getSimpleName();
	private static Toast toast = null;
	
    public static void showToast(Context ctx, CharSequence tips) {
    	ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    	// Only the first running task is checked. The toast is skipped when its base activity
    	// belongs to another package.
    	List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
    	if (task != null && !task.isEmpty()) {
			if (task.get(0) != null) {
				String top = task.get(0).baseActivity.getPackageName();
				String ownPackage= ctx.getPackageName();
				
				if(ownPackage.equals(top)){
					// The toast is built from the application context and then reused, so repeated
					// calls replace the text instead of queueing new toasts.
					if(toast==null)
					{
						toast=Toast.makeText(ctx.getApplicationContext(), tips,Toast.LENGTH_SHORT);
					}
					else
					{
						toast.setText(tips);
					}
					toast.show();
				}
			}
		}
	}
	
}
