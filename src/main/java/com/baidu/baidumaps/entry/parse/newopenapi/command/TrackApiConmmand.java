/*
 * Opens TrackMainPage in MAP_MODE and accepts every URL. The URL's type parameter is read once in
 * the constructor and is passed on only when present.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.ShareUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.track.page.TrackMainPage;

/**
 * track entry
 */
public class TrackApiConmmand extends ApiCommand {
	private String trackType;
	
	public TrackApiConmmand(String aUrl) {
		ShareUrlParser urlParser = new ShareUrlParser(aUrl);
		// May be null or empty; openTrackPage checks it with TextUtils.isEmpty.
		trackType = urlParser.getParam("type");
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void execute(OpenApiController controller) {
		openTrackPage(controller);
	}
	

	private void openTrackPage(OpenApiController controller) {
		PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
		// With no type, the page is opened without any bundle at all.
		if(!TextUtils.isEmpty(trackType)){
			Bundle bundle = new Bundle();
			bundle.putString("track_openapi_type",trackType);
			pageRedirector.redirect(TrackMainPage.class,bundle);
		}else{
			pageRedirector.redirect(TrackMainPage.class);
		}
	}

}
