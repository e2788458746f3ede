package com.baidu.baidumaps.ugc.usercenter.api;

import com.baidu.baidumaps.ugc.usercenter.model.AddressData;
import com.baidu.baidumaps.ugc.usercenter.model.IntegralInfo;
import com.baidu.baidumaps.ugc.usercenter.model.UserDataResult;
import com.baidu.baidumaps.ugc.usercenter.parser.UserInfoParser;
import com.baidu.mapframework.common.account.UserInfoEvent;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Reads the user-info reply of the user centre server ({"err_no", "err_msg", "result": {"user":
 * {...}}}) and posts it as a UserInfoEvent, then the user's points and sign-in state in it as an
 * IntegralInfo; a reply that cannot be read or a failed request posts an unsuccessful event.
 */
public class UserInfoHandler extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        UserDataResult result = new UserDataResult();
        boolean hasUser = false;
        IntegralInfo integral;
        try {
            JSONObject json = new JSONObject(responseString);
            integral = new UserInfoParser().parseUserInfo(json);
            result.errNo = json.optInt("err_no", -1);
            result.message = json.optString("err_msg", "");
            JSONObject resultObj = json.optJSONObject("result");
            JSONObject user = resultObj != null ? resultObj.optJSONObject("user") : null;
            if (user != null) {
                AddressData data = new AddressData();
                data.id = user.optString("uid", null);
                data.nickName = user.optString("name", null);
                data.portrait = user.optString("portrait", null);
                result.userInfo = data;
                hasUser = true;
            }
        } catch (JSONException | NullPointerException e) {
            EventBus.getDefault().post(new UserInfoEvent(false, null, false));
            return;
        }
        EventBus.getDefault().post(new UserInfoEvent(true, result, hasUser));
        EventBus.getDefault().post(integral);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        EventBus.getDefault().post(new UserInfoEvent(false, null, false));
    }
}
