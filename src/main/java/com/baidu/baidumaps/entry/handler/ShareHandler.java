/*
 * Takes ACTION_SEND intents with non-empty EXTRA_TEXT. The first http or https link found anywhere
 * in the text goes to ShareUrlParser. Otherwise the trimmed text is searched as a keyword in
 * CLEAN_MODE.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.SearchParser;
import com.baidu.baidumaps.entry.parse.ShareUrlParser;
import com.baidu.mapframework.util.chain.IntentListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text shared to the app (ACTION_SEND): a link in it is followed as a share link, other text is
 * searched for.
 */
public class ShareHandler extends IntentHandler implements IntentListener<Intent> {

    private static final Pattern LINK = Pattern.compile("https?://[^\\s]+");

    public ShareHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        if (!Intent.ACTION_SEND.equals(intent.getAction())) {
            return false;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Matcher matcher = LINK.matcher(text);
        // Only the first match is used; any later links in the text are ignored.
        if (matcher.find()) {
            new ShareUrlParser(controller).parseUrl(matcher.group());
        } else {
            new SearchParser(controller, EntryHelper.EntryMode.CLEAN_MODE).searchByKeyword(text.trim());
        }
        return true;
    }
}
