package com.baidu.baidumaps.share.social.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * One app that takes shared text, shown in the share chooser in place of the plain intent item.
 */
public class IntentShareWrapper extends SocialShareItem {
    private final IntentShareItem shareItem;
    private final ResolveInfo app;

    private IntentShareWrapper(IntentShareItem item, ResolveInfo app) {
        super(item.getTitle(), item.getContent(), item.getUrl());
        this.app = app;
        this.shareItem = new IntentShareItem(item, new ComponentName(app.activityInfo.packageName,
                app.activityInfo.name));
    }

    /**
     * One wrapper for each installed app other than this one that handles the send action for
     * text; null when there is none.
     */
    public static List<IntentShareWrapper> createWrappers(IntentShareItem item) {
        Context context = MapSdk.getAppContext();
        PackageManager pm = context.getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        List<ResolveInfo> apps = pm.queryIntentActivities(send, 0);
        if (apps == null) {
            return null;
        }
        List<IntentShareWrapper> wrappers = new ArrayList<IntentShareWrapper>();
        for (ResolveInfo app : apps) {
            if (app.activityInfo != null
                    && !context.getPackageName().equals(app.activityInfo.packageName)) {
                wrappers.add(new IntentShareWrapper(item, app));
            }
        }
        return wrappers.isEmpty() ? null : wrappers;
    }

    /** The share sent straight to this app. */
    public IntentShareItem getShareItem() {
        return shareItem;
    }

    @Override
    public Drawable getIcon(Context context) {
        return app.loadIcon(context.getPackageManager());
    }

    @Override
    public CharSequence getLabel(Context context) {
        return app.loadLabel(context.getPackageManager());
    }
}
