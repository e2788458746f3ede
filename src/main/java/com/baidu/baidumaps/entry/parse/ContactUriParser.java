/*
 * Turns a contact content URI into a postal address and starts a keyword place search for it. It
 * reports an error through the controller when the query throws or returns no cursor, when the
 * cursor has no columns, or when no address text is found.
 */
package com.baidu.baidumaps.entry.parse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.platform.comapi.MapSdk;

public class ContactUriParser extends BaseParser2 {

    public ContactUriParser(EntryController controller) {
        super(controller);
    }

    /**
     * Only the first row of the cursor is read. The DATA1 column is tried first, and the DATA2
     * column is read only when DATA1 gives null or empty text.
     */
    public void parseContactUri(Uri uri) {
        ContentResolver resolver = MapSdk.getAppContext().getContentResolver();
        Cursor cur;
        try {
            cur = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {
            controller.showError(null);
            return;
        }

        if (cur == null) {
            controller.showError(null);
            return;
        }

        // Moves to the first row, the only row the lookups below read.
        cur.moveToFirst();
        if (cur.getColumnCount() <= 0) {
            cur.close();
            controller.showError(null);
            return;
        }
        
        String address = null;

        try {
            int addIndex = cur
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1);
            address = cur.getString(addIndex);
            if (TextUtils.isEmpty(address)) {
                addIndex = cur
                        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA2);
                address = cur.getString(addIndex);
            }
        } catch (Exception e) {
            // An exception here leaves address null or empty, so the error branch below runs after
            // this close.
            cur.close();
        }

        if (!TextUtils.isEmpty(address)) {
            
            // The search runs in clean mode, with the address text as its keyword.
            SearchParser poiSearchParser = new SearchParser(controller,
                    EntryHelper.EntryMode.CLEAN_MODE);
            poiSearchParser.searchByKeyword(address);
            cur.close();
        } else {
            cur.close();
            controller.showError(null);
        }

    }

}
