/*
 * Handles "short" pushes. The notification is built as in UndefinedMessageUtil, but a tap hands
 * the Bundle's url to ShareUrlParser when the controller is an EntryController, and shows an error
 * otherwise. The message is marked read on every path, including a missing Bundle or url.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ShareUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class ShortMessageUtil extends UndefinedMessageUtil {
    public ShortMessageUtil(Context context) {
        super(context);
    }

    @Override
    public void processPush(final Bundle bundle, final OpenApiController controller) {
        reportClick(bundle);

        if (bundle == null || !bundle.containsKey("url")) {
            controller.showError("");
            markMessageRead(bundle);
            return;
        }

        if (controller instanceof EntryController) {
            ShareUrlParser jMapParser = new ShareUrlParser((EntryController) controller);
            jMapParser.parseUrl(bundle.getString("url"));
        } else {
            controller.showError("");
        }

        markMessageRead(bundle);
    }
}
