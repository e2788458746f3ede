/*
 * Models a text-message share that records, when it is built, the package of the phone's default
 * SMS app. That package travels through the parcel after the base fields. A null target marks a
 * phone with no default SMS app.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.provider.Telephony;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.MapSdk;

/**
 * A text message. Its target is the phone's SMS app; on a phone without one the target is null
 * and the choosers leave the item out.
 */
public class SmsShareItem extends SocialShareItem {
    private final String target;

    public SmsShareItem(String content) {
        super(null, content, null);
        // Looked up once with the application context; getDefaultSmsPackage returns null when no
        // default SMS app is set.
        target = Telephony.Sms.getDefaultSmsPackage(MapSdk.getAppContext());
    }

    protected SmsShareItem(Parcel in) {
        super(in);
        // Restored from the parcel rather than looked up again, so the item keeps the package
        // found when it was created.
        target = in.readString();
    }

    public String getTarget() {
        return target;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_details_share);
    }

    @Override
    public CharSequence getLabel(Context context) {
        return "短信";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(target);
    }

    public static final Creator<SmsShareItem> CREATOR = new Creator<SmsShareItem>() {
        @Override
        public SmsShareItem createFromParcel(Parcel in) {
            return new SmsShareItem(in);
        }

        @Override
        public SmsShareItem[] newArray(int size) {
            return new SmsShareItem[size];
        }
    };
}
