/*
 * Turns a response JSON object into an ApiResult. parse delegates to parseResult, so the generic
 * parser interface and typed callers share one path.
 */
package com.baidu.baidumaps.ugc.usercenter.parser;

import com.baidu.baidumaps.ugc.usercenter.model.ApiResult;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject jsonObj) throws JSONException {
        return parseResult(jsonObj);
    }

    public ApiResult parseResult(JSONObject jsonObj) throws JSONException {
        ApiResult apiResult = new ApiResult();
        // A null object yields errNo 0 with null errMsg and data. A missing err_no also reads as
        // 0, and a missing err_msg as an empty string.
        if (null != jsonObj) { 
            apiResult.errNo = jsonObj.optInt("err_no");
            apiResult.errMsg = jsonObj.optString("err_msg");
        }

        if (null != jsonObj && jsonObj.has("result")) {
            JSONObject resultObj = jsonObj.optJSONObject("result");
            // data stays null unless result is an object that holds the key looked up.
            if (null != resultObj && resultObj.has("")) {
                apiResult.data = resultObj.optString("");
            }
        }

        return apiResult;
    }
}
