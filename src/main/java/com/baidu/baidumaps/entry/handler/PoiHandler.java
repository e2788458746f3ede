/*
 * Tries two place sources in order. A content URI whose authority starts with com.android.contacts
 * goes to ContactUriParser. Otherwise a non-empty uid extra is looked up by PoiDetailParser with
 * its show_type. An intent with neither is declined.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.ContactUriParser;
import com.baidu.baidumaps.entry.parse.PoiDetailParser;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * A place: a contact's postal address (content URI of the contacts provider) is searched; a POI
 * uid (extra uid) opens its detail.
 */
public class PoiHandler extends IntentHandler implements IntentListener<Intent> {

    public PoiHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Intent intent) {
        Uri uri = intent.getData();
        // The URI is checked first, so an intent with both a contacts URI and a uid is handled as
        // a contact. startsWith also accepts any authority that merely begins with that prefix.
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && uri.getAuthority() != null && uri.getAuthority().startsWith("com.android.contacts")) {
            new ContactUriParser(controller).parseContactUri(uri);
            return true;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !TextUtils.isEmpty(extras.getString("uid"))) {
            // CLEAN_MODE clears the stack when the flow ends, and the full extras go along with
            // the uid.
            new PoiDetailParser(controller, EntryHelper.EntryMode.CLEAN_MODE)
                    .searchByUid(extras.getString("uid"), extras.getString("show_type"), extras);
            return true;
        }
        return false;
    }
}
