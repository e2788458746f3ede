/*
 * Answers device and app queries for components without keeping any state of its own. Values come
 * from `Build`, the `SysOSAPIv2` singleton, the app context, `StatFs` on external storage and the
 * Java runtime. `dial` opens the dialer through the task manager's container activity.
 */
package com.baidu.mapframework.apiimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.api2.ComSystemApi;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;

public class SystemApiImpl implements ComSystemApi {

	@Override
	public String getOsName() {
		return "Android";
	}

	@Override
	public String getOsVersion() {
		// The API level as a decimal string, so level 23 gives "23".
		return Integer.toString(Build.VERSION.SDK_INT);
	}

	@Override
	public String getDeviceName() {
		return Build.MODEL;
	}

    @Override
    public String getAppFilePath(){
        // Same internal files directory as `getAppStoragePath`.
        return MapSdk.getAppContext().getFilesDir().getAbsolutePath();
    }
	
	@Override
	public String getOem() {
        return SysOSAPIv2.getInstance().getOem();
	}

	@Override
	public String getChannel() {
        return SysOSAPIv2.getInstance().getChannel();
	}

	@Override
	public int getScreenWidth() {
		return SysOSAPIv2.getInstance().getScreenWidth();
	}

	@Override
	public int getScreenHeight() {
		return SysOSAPIv2.getInstance().getScreenHeight();
	}

	@Override
	public float getScreenDensity() {
		return SysOSAPIv2.getInstance().getDensity();
	}
	
	@Override
	public int getScreenXDpi() {
		return SysOSAPIv2.getInstance().getXDpi();
	}

	@Override
	public int getScreenYDpi() {
		return SysOSAPIv2.getInstance().getYDpi();
	}
	@Override
	public String getMacAddress() {
		return SysOSAPIv2.getInstance().getMacAddress();
	}

    @Override
    public String getCuid(){
        return SysOSAPIv2.getInstance().getCuid();
    }

	@Override
	public long getAvailableDiskSpace() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// The long cast comes before the multiply to avoid int overflow. For example, 1,000,000
		// blocks × 4096 bytes is 4,096,000,000, above the int maximum of 2,147,483,647.
		return (long) stat.getFreeBlocks() * stat.getBlockSize();
	}

	@Override
	public long getTotalDiskSpace() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Same long arithmetic as above, using the total block count.
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	@Override
	public long getAvailableMemory() {
		// Free space within the JVM's currently allocated heap, not device RAM.
		return Runtime.getRuntime().freeMemory();
	}

	@Override
	public boolean createDirectory(String path) {
		File file = new File(path);
		// `mkdirs` is tried only when nothing exists at the path; an existing path returns true.
		return file.exists() || file.mkdirs();
	}

	@Override
	public void dial(String phoneNumber) {
		// Null, empty or all-space input does nothing. Otherwise the trimmed number is used, so "
		// 123 " becomes "tel:123".
		if (phoneNumber == null || phoneNumber.trim().length() == 0) {
			return;
		}
		String uri = "tel:" + phoneNumber.trim();
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
		activity.startActivity(intent);
	}

	@Override
	public String getResId() {
		Bundle resInfoBundle =SysOSAPIv2.getInstance().getPhoneInfoBundle();
		// Returns "" without a bundle; with one, a missing "resid" key yields null.
		if(resInfoBundle==null)return "";
		else return resInfoBundle.getString("resid");
	}

	@Override
	public Context getApplicationContext() {
		return MapSdk.getAppContext();
	}

	@Override
	public String getComPlatformVersion() {
		// Read from the host app's string resources through the application context.
		return getApplicationContext().getResources().getString(R.string.comPlatformVersion);
	}

	@Override
	public Bundle getPhoneInfoBundle() {
		return SysOSAPIv2.getInstance().getPhoneInfoBundle();
	}

	@Override
	public String getPhoneInfoUrl() {
		return SysOSAPIv2.getInstance().getPhoneInfoUrl();
	}

    @Override
    public String getAppStoragePath() {
        return MapSdk.getAppContext().getFilesDir().getAbsolutePath();
    }

}
