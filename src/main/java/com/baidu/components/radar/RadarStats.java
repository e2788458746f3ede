/*
 * Sends usage statistics as fire-and-forget GET requests to a tracking image URL. It also builds
 * the common query parameters that RadarManager's nearby search sends. Every send method starts
 * from buildCommonParams, adds its own keys, and passes the request to one shared client whose
 * response handler ignores both success and failure. The channel value comes from a file in the
 * app's files directory, which getChannel seeds from a bundled asset on first use.
 */
package com.baidu.components.radar;

import android.content.Context;
import android.content.res.AssetManager;

import com.baidu.android.common.util.CommonParam;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;

class RadarStats {

	private enum PageType {
		home, 
		toolbox
	}

	private enum ActionType {
		init, click, submit, load, view, move
	}

	private Context context;
	private AsyncHttpClient httpClient = new AsyncHttpClient();
	/**
	 * Both overrides are empty, so the results and errors of every statistics request are dropped
	 * without retry.
	 */
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable error) {
		}
	};
	private String statUrl = SearchServerSetting.resolve("http://client.map.baidu.com/place/v1/img/transparent.gif");

	RadarStats(Context context) {
		if (context == null) {
			throw new NullPointerException("mContext is null");
		}
		this.context = context;
	}

	/**
	 * Built fresh on each call, so every request repeats the channel file read.
	 */
	HashMap<String, String> buildCommonParams() {
		HashMap<String, String> cmParams = new HashMap<String, String>();
		cmParams.put("resid", getResId());
		cmParams.put("cuid", CommonParam.getCUID(context));
		cmParams.put("os", getOsName());
		cmParams.put("sv", getVersion());
		cmParams.put("channel", getChannel());

		return cmParams;
	}

	private String getResId() {
		return "41";
	}

	private String getOsName() {
		// For example, API level 19 gives android19.
		return "android" + android.os.Build.VERSION.SDK_INT;
	}

	private String getVersion() {
		return "1.0.0";
	}

	// Reads the channel from the files dir, copying it from assets on first use
	private String getChannel() {
		String channel = "";
		AssetManager am = context.getAssets();
		InputStream input = null;
		FileOutputStream out = null;
		try {
			File fchannel = new File(context.getFilesDir().getAbsolutePath()
					+ "/channel");
			// The first call copies the asset so later calls read the local file. Both reads size
			// the buffer with available() and decode with the platform default charset.
			if (!fchannel.exists()) {
				input = am.open("channel");
				byte[] b = new byte[input.available()]; 
				input.read(b); 
				channel = new String(b).trim();
				// The trimmed text, not the raw asset bytes, is written, so the local file matches
				// the returned value.
				b = new String(b).trim().getBytes();
				try {
					fchannel.createNewFile();
					out = new FileOutputStream(fchannel);

					out.write(b);
				} catch (IOException e) {
					// A failed write removes the partial file so the next call copies again. The
					// rethrow lands in the outer catch, but channel already holds the asset value
					// and is returned.
					fchannel.delete();
					throw e;
				}
			} else {
				input = new FileInputStream(fchannel);

				byte[] b = new byte[input.available()]; 
				input.read(b); 
				channel = new String(b).trim();
			}
		} catch (IOException e) {
		} finally {
			try {
				if (input != null)
					input.close();
				if (out != null)
					out.close();
			} catch (Exception ex) {
			}
		}

		// The result is an empty string when neither the asset nor the local file can be read.
		return channel;
	}

	void sendClickStat(boolean isShortcut) {
		HashMap<String, String> cmParams = buildCommonParams();
		RequestParams params = new RequestParams(cmParams);
		params.put("feature", "map.component.radar");
		params.put("action", ActionType.click.toString());
		params.put("page", PageType.toolbox.toString());
		// Enum toString gives the constant names, so this request carries action=click and
		// page=toolbox, with btn set to shortcut or 0.
		params.put("btn", isShortcut ? "shortcut" : "0");
		httpClient.get(statUrl, params, responseHandler);
	}

	void sendInitStat() {
		HashMap<String, String> cmParams = buildCommonParams();
		RequestParams params = new RequestParams(cmParams);
		params.put("feature", "map.component.radar");
		params.put("action", ActionType.init.toString());
		params.put("page", PageType.home.toString());
		params.put("btn", "0");
		httpClient.get(statUrl, params, responseHandler);
	}

	void sendQuickEntryStat() {
		HashMap<String, String> cmParams = buildCommonParams();
		RequestParams params = new RequestParams(cmParams);
		// Only the common parameters and da_src are sent here, with no feature, action or page.
		params.put("da_src", "placewidget.quickentr");
		httpClient.get(statUrl, params, responseHandler);
	}

	void sendHotWordStat(String hotword) {
		HashMap<String, String> cmParams = buildCommonParams();
		RequestParams params = new RequestParams(cmParams);
		String encodeHotWord = hotword;
		try {
			// URLEncoder turns spaces into plus signs, so "coffee shop" is sent as da_src
			// placewidgetHt.coffee+shop. If encoding throws, the raw word is used.
			encodeHotWord = URLEncoder.encode(hotword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		params.put("da_src", "placewidgetHt." + encodeHotWord);
		httpClient.get(statUrl, params, responseHandler);
	}

	void sendSuggestStat(String suggestword) {
		HashMap<String, String> cmParams = buildCommonParams();
		RequestParams params = new RequestParams(cmParams);
		String encodeSuggestWord = suggestword;
		try {
			encodeSuggestWord = URLEncoder.encode(suggestword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// Uses the same scheme as hot words, with the placewidgetMt. prefix.
		params.put("da_src", "placewidgetMt." + encodeSuggestWord);
		httpClient.get(statUrl, params, responseHandler);
	}

	void sendMoreTypeStat() {
		HashMap<String, String> cmParams = buildCommonParams();
		RequestParams params = new RequestParams(cmParams);
		params.put("da_src", "placewidget.Moretype");
		httpClient.get(statUrl, params, responseHandler);
	}
}
