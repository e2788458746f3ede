/*
 * Builds and sends requests to the user-center service: fetching user info, creating a new user
 * and signing in. There is one instance, created through a holder class; its constructor makes the
 * shared HTTP client and the UserCenterModel. Both parameter builders collect the account id,
 * device and app details, the current position and a timestamp in seconds, then add a sign
 * computed over all of those entries. Sign-in sends a Bundle through TaskManager2 instead of the
 * HTTP client.
 */
package com.baidu.baidumaps.ugc.usercenter.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.ugc.usercenter.model.UserCenterModel;
import com.baidu.baidumaps.ugc.usercenter.util.UrlParser;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.newsearch.SearchServerSetting;
import com.baidu.platform.comapi.task.TaskManager2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * User Center Api which wrapped all network interfaces.
 * Singleton pattern.
 *
 */
public class UserCenterApi {

    private UserCenterModel userCenterModel = null;
    /**
     * Static, but assigned only by the private constructor, so it stays null until getInstance has
     * been called once.
     */
    private static AsyncHttpClient httpClient;

    private UserCenterApi() {
        httpClient = new AsyncHttpClient();
        // The timeout is 30 * 1000, which is 30000.
        httpClient.setTimeout(30 * 1000);
        userCenterModel = new UserCenterModel();
    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first used, that is on the first getInstance call; JVM
         * class initialization runs once, so only one instance is made.
         */
        static final UserCenterApi instance = new UserCenterApi();
    }

    /**
     * Get the singleton instance.
     *
     * @return singleton
     */
    public static UserCenterApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Get user info from remote server.
     *
     * @param handler Json response handler.
     */
    public void fetchUserInfo(Context context, UserInfoHandler handler) {
        String url = SearchServerSetting.resolve("http://user-center.example/api/v1/user/info?");
        HashMap<String, String> params = buildCommonParams();
        RequestParams requestParams = new RequestParams(params);


        // This is the post overload that takes a context; createNewUser uses the one without it.
        httpClient.post(context, url, requestParams, handler);
    }

    /**
     * Sign on.
     */
    public void signIn() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "mapapp");
        bundle.putString("sysbduss", AccountManager2.getInstance().getUidOrEmpty());
        bundle.putString("cuid", SysOSAPIv2.getInstance().getCuid());
        bundle.putString("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        bundle.putString("sysdevicesystem", "android");
        bundle.putString("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        bundle.putString("sysproductname", "map");
        bundle.putString("sysproductversion", SysOSAPIv2.getInstance().getVersionName());
        // Seconds since the epoch: integer division drops the milliseconds, so 12345 ms becomes
        // 12.
        bundle.putString("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // prepare is called before every send.
        TaskManager2.getInstance().prepare();
        TaskManager2.getInstance().sendRequest(bundle,
                SearchServerSetting.resolve("http://user-center.example/api/v1/integral/sign"));
    }

    /**
     * Static, so it can build and sign parameters without an instance.
     */
    public static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("from", "mapandroid");
        paramMap.put("sysbduss", AccountManager2.getInstance().getUidOrEmpty());
        paramMap.put("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        paramMap.put("sysdevicesystem", "android");
        paramMap.put("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        paramMap.put("sysproductname", "map");
        paramMap.put("sysproductversion", SysOSAPIv2.getInstance().getVersionName());
        paramMap.put("timestamp",
                String.valueOf(System.currentTimeMillis() / 1000));
        try {
            // The phone info string is URL-decoded and parsed as query parameters, and putAll
            // merges them in, replacing any same-named entries set above. If decoding or parsing
            // throws, only cuid is added from the fallback; on success cuid appears only if the
            // phone info carries it.
            String info = URLDecoder.decode(SysOSAPIv2.getInstance().getPhoneInfoUrl(), "UTF-8");
            Map<String, String> kv = UrlParser.parseParams(info);
            paramMap.putAll(kv);
        } catch (Exception e) {
            paramMap.put("cuid", SysOSAPIv2.getInstance().getCuid());
        }
        LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
        // Longitude comes first, then latitude, joined by a comma.
        String posion = String.valueOf(data.longitude) +","+String.valueOf(data.latitude);
        if (!TextUtils.isEmpty(posion)) {
            paramMap.put("position", posion);
        } else {
            paramMap.put("position", "");
        }
        // The sign is added last so it is computed over every other entry; anything put into the
        // map after this line would not be covered by it.
        paramMap.put("sign", com.baidu.baidumaps.common.network.SignUtil.sign(paramMap));
        return paramMap;
    }

    /**
     * Create new user record in remote server.
     *
     * @param handler json handler
     */
    public void createNewUser(JsonHttpResponseHandler handler){
        String url = SearchServerSetting.resolve("http://user-center.example/api/v1/user/newuser");
        // Unlike buildCommonParams, these parameters always set cuid directly and do not merge in
        // phone info.
        Map<String, String> params = buildNewUserParams();
        RequestParams requestParams = new RequestParams(params);

        httpClient.post(url, requestParams, handler);
    }

    private Map<String, String> buildNewUserParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("from", "mapandroid");
        params.put("sysbduss", AccountManager2.getInstance().getUidOrEmpty());
        params.put("cuid", SysOSAPIv2.getInstance().getCuid());
        params.put("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        params.put("sysdevicesystem", "android");
        params.put("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        params.put("sysproductname", "map");
        params.put("sysproductversion", SysOSAPIv2.getInstance().getVersionName());

        LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
        String position = String.valueOf(data.longitude) + "," + String.valueOf(data.latitude);
        params.put("position", position);

        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // As in buildCommonParams, the sign must be computed after every other entry has been put
        // into the map.
        params.put("sign", com.baidu.baidumaps.common.network.SignUtil.sign(params));
        return params;
    }

    /**
     * Returns the one model created in the constructor, the same object on every call.
     */
    public UserCenterModel getUserCenterModel() {
        return userCenterModel;
    }
}
