/*
 * Builds a signed HTTP GET URL for a recommendation query and sends it through a shared async
 * client. The constructor takes the client from NearbyParams and sets its timeout once per
 * instance. requestRecommend reads the last located city code and the current longitude and
 * latitude, then passes them with the caller's paging and filter values to buildUrl. buildUrl
 * assembles the query, appends the phone-info string and adds a signature. Each request wraps the
 * caller's callback in a new call object.
 */
package com.baidu.baidumaps.nearby.request;

import android.net.Uri;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SignUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NearbyRecommendRequest {
    private AsyncHttpClient httpClient;

    private RecommendCall pendingCall;

    public NearbyRecommendRequest() {
        httpClient = NearbyParams.getInstance().getHttpClient();
        if (httpClient != null) {
            httpClient.setTimeout(15000);
        }
    }

    public void requestRecommend(String placeType, int pageNo, int listNo, String ldata, RecommendCallback callback) {
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        double x = LocationManager.getInstance().getCurLocation(null).longitude;
        double y = LocationManager.getInstance().getCurLocation(null).latitude;
        String url = buildUrl(placeType, pageNo, listNo, cityId, x, y, ldata);

        // Each request replaces pendingCall with a new call object, so only the most recent call
        // stays referenced here.
        pendingCall = NearbyParams.getInstance().newRecommendCall();
        pendingCall.setCallback(callback);
        httpClient.get(url, pendingCall);
    }

    private String buildUrl(String placeType, int pageNo, int listNo, int cityId, double x, double y, String ldata) {
        Uri.Builder builder = new Uri.Builder();

        builder.scheme("http");
        builder.encodedAuthority("nearby-service.example");
        builder.encodedPath("/phpui2/");

        builder.appendQueryParameter("qt", "recommend");
        builder.appendQueryParameter("rp_format", "pb");
        builder.appendQueryParameter("industry", placeType);
        builder.appendQueryParameter("pn", "" + pageNo);
        builder.appendQueryParameter("rn", "" + listNo);
        builder.appendQueryParameter("c", "" + cityId);
        builder.appendQueryParameter("nb_x", formatCoordinate(x));
        builder.appendQueryParameter("nb_y", formatCoordinate(y));
        builder.appendQueryParameter("ldata", ldata);
        builder.appendQueryParameter("version", "2");

        // The phone-info string is glued onto the built URL as raw text, so it has to carry its
        // own query syntax.
        String url = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        // Re-parsing the combined string lets the signature cover the full encoded query,
        // including the phone-info parameters. The sign parameter is appended last, so it is not
        // part of the text it signs.
        builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("sign", SignUtils.sign(builder.build().getEncodedQuery()));

        String finalUrl = builder.build().toString();
        return finalUrl;
    }

    private String formatCoordinate(double data) {
        // Locale.US forces '.' as the decimal separator. "#.######" keeps at most six decimals and
        // drops trailing zeros, so 116.4041739 becomes "116.404174" and 39.9 stays "39.9".
        DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
        String result = df.format(data);
        return result;
    }
}
