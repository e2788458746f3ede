/*
 * Packs mileage data into a Bundle and passes it, with the account's bduss from getBduss, to the
 * shared MileageUploader instance. The idle and stop reports send the same bundle: an empty
 * position and zero mileage.
 */
package com.baidu.baidumaps.ugc.mileage;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.h.MileageUploader;

public class MileageReporter {

    /**
     * Yields "" instead of null when logged out or when the account value is empty.
     */
    private static String getBduss() {
        String bduss = null;
        if (AccountManager2.getInstance().isLoggedIn()) {
            bduss = AccountManager2.getInstance().getBdussOrEmpty();
        }
        if (TextUtils.isEmpty(bduss)) {
            bduss = "";
        }
        return bduss;
    }

    public static void reportMileage(int meter, double x, double y) {
        final Bundle bundle = new Bundle();
        // Uses Java's double-to-string form, so x=116.4 and y=39.9 give "116.4,39.9".
        String position = x + "," + y;
        bundle.putString("position", position);
        bundle.putInt("mileage", meter);

        MileageUploader.getInstance().upload(getBduss(), bundle);
    }

    public static void reportIdleMileage() {
        final Bundle bundle = new Bundle();
        bundle.putString("position", "");
        bundle.putInt("mileage", 0);
        MileageUploader.getInstance().upload(getBduss(), bundle);
    }

    /**
     * Same bundle as reportIdleMileage, so the two reports cannot be told apart by their contents.
     */
    public static void reportStopMileage() {
        final Bundle bundle = new Bundle();
        bundle.putString("position", "");
        bundle.putInt("mileage", 0);
        MileageUploader.getInstance().upload(getBduss(), bundle);
    }
}
