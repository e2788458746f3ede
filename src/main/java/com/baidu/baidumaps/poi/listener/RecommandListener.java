package com.baidu.baidumaps.poi.listener;

import com.baidu.mapframework.commonlib.jsonparser.BaseObject;

/**
 * The answer to a recommended-dishes request: the parsed result, or a failure.
 */
public interface RecommandListener {
    void onSuccess(BaseObject result);

    void onFailure(BaseObject result);
}
