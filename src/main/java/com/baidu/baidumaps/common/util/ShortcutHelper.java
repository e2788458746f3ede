/*
 * Creates home-screen shortcuts by broadcasting the launcher install action, and checks for an
 * existing one through the current launcher's favorites provider. installShortcut builds an
 * explicit intent to WelcomeScreen and uses the app label as the title. It skips the broadcast
 * when no label is found or when hasShortcut sees a favorite with that title. hasShortcut finds
 * the provider authority by resolving the default home activity and scanning its providers for the
 * launcher settings permissions. The file also reads the always-finish-activities setting and
 * decodes a bitmap from a file path.
 */
package com.baidu.baidumaps.common.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.FileInputStream;
import java.io.IOException;

public class ShortcutHelper {
    public static void installShortcut(Context ctx) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent shortcutIntent = createHomeIntent(ctx);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        // Any failure while reading the label leaves the title null, which stops the install.
        String icon_title = null;
        try {
            final PackageManager pm = ctx.getPackageManager();
            icon_title = pm.getApplicationLabel(
                    pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }
        if (icon_title == null) {
            return;
        }

        // The existing-shortcut check matches on title only.
        if (hasShortcut(ctx, icon_title, shortcutIntent)) {
            return;
        }

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, icon_title);
        // Asks the launcher not to add a copy of a shortcut it already has.
        shortcut.putExtra("duplicate", false);

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(ctx, R.drawable.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        ctx.sendBroadcast(shortcut);
    }

    // 是否已创建快捷方式
    public static boolean hasShortcut(Context context, final String title, final Intent intent) {
        // Stays false when no launcher authority is found or the query throws, so callers then go
        // ahead with the install.
        boolean result = false;

        Uri CONTENT_URI = ShortcutHelper.getFavoritesUri(context);
        if (CONTENT_URI != null) {
            final ContentResolver resolver = context.getContentResolver();
            try {
                Cursor c = resolver.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new String[]{title}, null);
                if (c != null) {
                    try {
                        // A row with the same title exists exactly when the cursor has a first
                        // row.
                        result = c.moveToFirst();
                    } finally {
                        c.close();
                    }
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Unlike installShortcut, this sends the broadcast without checking for existing shortcuts,
     * and first shows the string resource addtoast as a long toast.
     */
    public static void addShortcut(Context context, String name, int iconid, Intent intent, int addtoast) {
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，否则只能生成一个
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(),
                iconid);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        Toast.makeText(context, addtoast, Toast.LENGTH_LONG).show();
        context.sendBroadcast(shortcutintent);

    }


    /**
     * Returns true only when the system setting equals 1; a missing setting counts as false.
     */
    public static boolean isAlwaysFinishActivities(Context ctx) {
        try {
            int alwaysFinishActi = Settings.System.getInt(ctx.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES);
            return alwaysFinishActi == 1 ? true : false;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }


    // Launcher 相关 {{
    static String getLauncherAuthority(final Context context) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                String currentHomePackage = resolveInfo.activityInfo.packageName;
                if (currentHomePackage != null && !currentHomePackage.equals("")) {
                    try {
                        PackageInfo packInfo = context.getPackageManager().getPackageInfo(currentHomePackage,
                                PackageManager.GET_PROVIDERS);
                        if (packInfo != null && packInfo.providers != null) {
                            // Returns the authority of the first provider guarded by the
                            // launcher's read or write settings permission. Returns null when the
                            // home app cannot be resolved, has no such provider, or its package is
                            // not found.
                            for (ProviderInfo provider : packInfo.providers) {
                                if ("com.android.launcher.permission.READ_SETTINGS".equals(provider.readPermission)) {
                                    return provider.authority;
                                } else if ("com.android.launcher.permission.WRITE_SETTINGS".equals(provider.writePermission)) {
                                    return provider.authority;
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
        }

        return null;
    }

    static Uri getFavoritesUri(final Context ctx) {
        String launcher = getLauncherAuthority(ctx);
        if (launcher == null) {
            return null;
        }

        // Points at the favorites table of that provider, with a notify query parameter.
        Uri CONTENT_URI = Uri.parse("content://" + launcher + "/favorites?notify=true");
        return CONTENT_URI;
    }

    static Intent createHomeIntent(Context context) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK lets a launcher start the activity outside any existing task, and
        // RESET_TASK_IF_NEEDED resets the task the way a launcher icon does.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.setComponent(new ComponentName(context, WelcomeScreen.class.getName()));

        return shortcutIntent;
    }
    // }}

    public static Bitmap loadBitmap(String filename) {
        Bitmap b = null;
        // Returns null for a null path, a read error, running out of memory, or data BitmapFactory
        // cannot decode. The stream is closed in every case.
        if (filename == null) {
            return b;
        }

        FileInputStream ins = null;
        try {
            ins = new FileInputStream(filename);
            b = BitmapFactory.decodeStream(ins);
        } catch (IOException e) {
            LogUtil2.error("PromoteUserTip", e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            LogUtil2.error("PromoteUserTip", e.getMessage(), e);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    LogUtil2.error("PromoteUserTip", e.getMessage(), e);
                }
            }
        }

        return b;
    }

}
