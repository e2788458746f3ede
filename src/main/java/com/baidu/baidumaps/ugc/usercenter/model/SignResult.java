/*
 * Parses a sign-in response into a SignResult, filling the nested SignDetail only when err_no is
 * 0. The private constructor makes fromJson the only way to get an instance, and it never returns
 * null: empty input yields the defaults (errNo -1, empty message, uid -1, no detail). JSON errors
 * are caught and printed, so callers get whatever fields were set before the failure.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignResult {
    public int errNo = -1;
    public String errMsg = "";
    public SignDetail signInfo = null;
    public long uid = -1;

    private SignResult() {
    }

    public static SignResult fromJson(String content) {
        SignResult ucSignResult = new SignResult();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject dataObj = new JSONObject(content);
                // err_no, err_msg and uid are required, and a missing one throws and skips the
                // rest; e.g. a missing uid leaves errNo set but uid at -1.
                ucSignResult.errNo = dataObj.getInt("err_no");
                ucSignResult.errMsg = dataObj.getString("err_msg");
                ucSignResult.uid = dataObj.getLong("uid");
                if (ucSignResult.errNo == 0) {
                    // SignDetail is an inner class and needs the outer instance. It is created
                    // before result is read, so a success reply lacking result still yields a
                    // non-null detail holding its defaults.
                    ucSignResult.signInfo = ucSignResult.new SignDetail();
                    JSONObject resultObj = dataObj.getJSONObject("result");
                    ucSignResult.signInfo.isSign = resultObj.optBoolean(
                            "is_sign", true);
                    // optInt stores 0 for an absent key, replacing the -1 defaults declared in
                    // SignDetail.
                    ucSignResult.signInfo.signDays = resultObj
                            .optInt("sign_days");
                    ucSignResult.signInfo.integralToday = resultObj
                            .optInt("integral_today");
                    ucSignResult.signInfo.integralNext = resultObj
                            .optInt("integral_next");
                    ucSignResult.signInfo.nextPeriod = resultObj.optBoolean(
                            "next_period", false);
                    ucSignResult.signInfo.uid = resultObj.optInt("uid");
                    ucSignResult.signInfo.integralTotal = resultObj
                            .optInt("integral_total");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return ucSignResult;
    }

    public class SignDetail {
        public boolean isSign = true;
        public int signDays = -1;
        public int integralToday = -1;
        public int integralNext = -1;
        public int integralTotal;
        public boolean nextPeriod = false;
        public long uid = -1;
        public String text = "";
    }
}
