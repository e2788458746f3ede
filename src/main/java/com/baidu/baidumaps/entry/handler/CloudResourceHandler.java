/*
 * Accepts an intent whose extras carry a non-empty cloudResource string and starts a keyword
 * search with that string in CLEAN_MODE. Any other intent is declined with false.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.SearchParser;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * 处理携带cloudResource的Intent，按其内容发起搜索
 */
public class CloudResourceHandler extends IntentHandler implements IntentListener<Intent> {

    public CloudResourceHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        // hasCloudResource is checked first because getCloudResource reads getExtras without a
        // null check. A key present with a null or empty value is declined.
        if (hasCloudResource(intent) && hasResourceUrl(intent)) {
            SearchParser searchParser = new SearchParser(controller, EntryHelper.EntryMode.CLEAN_MODE);
            searchParser.searchByKeyword(getCloudResource(intent));
        } else {
            return false;
        }

        return true;
    }

    private boolean hasResourceUrl(Intent intent) {
        return !TextUtils.isEmpty(getCloudResource(intent));
    }


    private boolean hasCloudResource(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("cloudResource")) {
            return true;
        } else {
            return false;
        }
    }

    private String getCloudResource(Intent intent) {
        return intent.getExtras().getString("cloudResource");
    }
}
