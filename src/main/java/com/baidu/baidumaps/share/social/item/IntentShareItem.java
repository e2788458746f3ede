/*
 * Describes a share handed to another app through the send action, and can be pinned to one app by
 * a component name. The copy constructor carries over the title, text, link and picture and adds
 * the component. The parcel constructor reads the fields back in the order writeToParcel writes
 * them: the base fields first, then the component. A null component sends the share through the
 * system chooser.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.baidu.BaiduMap.R;

/**
 * Text (and an optional picture) handed to another app through the system's send action. Without
 * a component the system chooser picks the app.
 */
public class IntentShareItem extends SocialShareItem {
    /**
     * Null from the text-only constructor; set by the copy constructor or restored from a parcel.
     */
    private ComponentName component;

    public IntentShareItem(String content) {
        super(null, content, null);
    }

    /** The same share, sent straight to one app. */
    public IntentShareItem(IntentShareItem other, ComponentName component) {
        super(other.title, other.content, other.url);
        // The picture is not an argument of the base constructor, so it is copied separately;
        // without this line the pinned copy would lose its picture.
        this.bitmapParam = other.bitmapParam;
        this.component = component;
    }

    protected IntentShareItem(Parcel in) {
        super(in);
        // Must be read after the base fields, in the same order that writeToParcel writes them.
        component = in.readParcelable(ComponentName.class.getClassLoader());
    }

    public ComponentName getComponent() {
        return component;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_details_share);
    }

    @Override
    public CharSequence getLabel(Context context) {
        // A fixed label string rather than a string resource, so it does not change with the app's
        // locale.
        return "更多";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(component, flags);
    }

    public static final Creator<IntentShareItem> CREATOR = new Creator<IntentShareItem>() {
        @Override
        public IntentShareItem createFromParcel(Parcel in) {
            return new IntentShareItem(in);
        }

        @Override
        public IntentShareItem[] newArray(int size) {
            return new IntentShareItem[size];
        }
    };
}
