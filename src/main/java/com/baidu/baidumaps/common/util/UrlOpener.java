/*
 * Opens a URL through an ACTION_VIEW intent, showing a short toast instead when no activity can
 * handle it or when any step throws.
 */
package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class UrlOpener {
	public static void openUrl(String url, Context context){
		try{
			final Uri uri = Uri.parse(url);  
		    final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);  
		    final PackageManager packageManager = context.getPackageManager();  
		    // Checking for a handler first means startActivity is reached only when at least one
		    // activity resolves.
		    final List<ResolveInfo> applist = packageManager.queryIntentActivities(intent, 0);  
		    if (applist == null || applist.size() == 0) {
		    	Toast.makeText(
		    			context,
		    			"没有找到可以下载链接的应用.",
		    			Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
		    context.startActivity(intent);
		}
		catch(Exception e){
			// Same message as the no-handler case, so the user sees one message for both failures.
			Toast.makeText(
	    			context,
	    			"没有找到可以下载链接的应用.",
	    			Toast.LENGTH_SHORT).show();
		}
	}
}
