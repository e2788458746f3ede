/*
 * Builds an IntegralInfo from a user-info response. It reads the top-level err_no, err_msg and
 * uid, then the points and sign-in fields from result.user. parse delegates here, so both entry
 * points behave the same. An all-zero user block is turned into an error.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.IntegralInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject jsonObj) throws JSONException {
        return parseUserInfo(jsonObj);
    }

    public IntegralInfo parseUserInfo(JSONObject jsonObj) throws JSONException {
        IntegralInfo integralInfo = new IntegralInfo();
        JSONObject resultObj;

        // Null input returns the model defaults, errNo -1 and isSign 1.
        if (null == jsonObj) { 
            return integralInfo;
        }
        
        integralInfo.errNo = jsonObj.optInt("err_no");
        integralInfo.errMsg = jsonObj.optString("err_msg");
        integralInfo.uid = jsonObj.optLong("uid");

        if (jsonObj.has("result") && jsonObj.optJSONObject("result") != null && jsonObj.optJSONObject("result").has("user")) {
            // Throws JSONException to the caller when user exists but is not an object.
            resultObj = jsonObj.optJSONObject("result").getJSONObject("user");
            if (null != resultObj) {
                integralInfo.integral = resultObj.optInt("integral");
                // optInt stores 0 when isSign is absent, so isSigned then reads false.
                integralInfo.isSign = resultObj.optInt("isSign");
                integralInfo.signIntegral = resultObj.optInt("signIntegral");
                integralInfo.signCalendarUrl = resultObj.optString("signCalendarUrl");

				// When all three are zero, e.g. an empty user object, errNo is forced to -1 even
				// if err_no was 0.
				if (integralInfo.integral == 0 && integralInfo.isSign == 0 && integralInfo.signIntegral == 0) {
					integralInfo.errNo = -1;
				}
            }
        }

        return integralInfo;
    }

}
