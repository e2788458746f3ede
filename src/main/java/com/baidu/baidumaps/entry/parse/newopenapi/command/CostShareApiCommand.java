/*
 * Opens the page given by the link's "url" parameter inside the web shell page, once a location
 * fix is ready. An optional "control" parameter that parses to a positive integer adds a flag for
 * the web shell.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.ShareUrlParser;
import com.baidu.mapframework.webshell.WebShellPage;

/**
 * 费用分摊
 *
 */
public class CostShareApiCommand extends ApiCommand {

	private ShareUrlParser urlParser;

	public CostShareApiCommand(String url) {
		urlParser = new ShareUrlParser(url);
	}

	@Override
	public boolean isAvailable() {
		// Usable only when the "url" parameter is present and non-empty.
		return !TextUtils.isEmpty(urlParser.getParam("url"));
	}

	@Override
	public void execute(final OpenApiController controller) {
		final LocationWaiter locationHelper = new LocationWaiter();
		locationHelper.waitForLocation(new LocationWaiter.LocationReadyCallback() {
			@Override
			public void onLocationReady() {
				openWebPage(urlParser.getParam("url"), controller);
			}
		});
	}

	private void openWebPage(String url, OpenApiController controller) {
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		int control = 0;
		try {
			// A missing or non-numeric "control" makes parseInt throw NumberFormatException, which
			// leaves control at 0 and the flag unset. For example "3" sets the flag, while "abc",
			// "0" or "-1" do not.
			control = Integer.parseInt(urlParser.getParam("control"));
		} catch (NumberFormatException e) {
		}
		if (control > 0) {
			int flag = 0;
			// OR-ing 2 into 0 stores the flag as 2.
			flag |= 2;
			bundle.putInt("webshell_flag_key", flag);
		}
		PageRedirector redirector = new PageRedirector(controller,
				EntryHelper.EntryMode.MAP_MODE);
		redirector.redirect(WebShellPage.class, bundle);
	}

}
