/*
 * Opens TrackWebPage in MAP_MODE on a fixed web address, with the promote flag and a web shell
 * flag set. It adds the URL's from parameter as track_openapi_type when present, and accepts every
 * URL.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.ShareUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.track.page.TrackWebPage;

/**
 * track entry
 */
public class TrackMyWorldConmmand extends ApiCommand {
	private String fromSource;
	
	public TrackMyWorldConmmand(String aUrl) {
		ShareUrlParser urlParser = new ShareUrlParser(aUrl);
		fromSource = urlParser.getParam("from");
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void execute(OpenApiController controller) {
		openMyWorldPage(controller);
	}
	

	private void openMyWorldPage(OpenApiController controller) {
		PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
		Bundle bundle = new Bundle();
		bundle.putString("webview_url","http://map.example/zt/y2015/myworld/mobile/index.html");
		// The web shell flag below ORs the bits 1, 2 and 8 into the value 11.
		bundle.putBoolean("webview_from_promote", true);
		// web shell 显示标志位
		bundle.putInt("webshell_flag_key", 1
				| 2
				| 8);
		// Both branches redirect with the same bundle; they differ only in whether
		// track_openapi_type was added to it.
		if(!TextUtils.isEmpty(fromSource)){

			bundle.putString("track_openapi_type",fromSource);
			pageRedirector.redirect(TrackWebPage.class,bundle);
		}else{
			pageRedirector.redirect(TrackWebPage.class,bundle);
		}
	}

}
