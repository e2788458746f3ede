/*
 * Keeps the record of one patch in a single preferences file: its folder, how many dex zips it
 * has, and for each zip the modification time and CRC32 taken when it was saved. savePatch writes
 * the record and hasPatch tells whether one exists. loadPatch rereads every zip's stamp and
 * returns the files only when all of them match, and clearPatch wipes the record.
 * PatchDexInstaller calls hasPatch, then loadPatch, at start, and calls clearPatch when loadPatch
 * throws a RuntimeException.
 */
package android.support.multidex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class PatchDexStore {
    private static final String TAG = PatchDexStore.class.getName();

    public static boolean hasPatch(Context context) {
        SharedPreferences preference = getPrefs(context);
        // Both the folder and the count must be present; a record holding only one of them counts
        // as no patch.
        boolean hasPatch = preference.contains("patchdex.dir") && preference.contains("patchdex.number");
        Log.d(TAG, "hasPatch " + hasPatch);
        return hasPatch;
    }

    public static void clearPatch(Context context) {
        // Clears every key in the file, the stamps included, so hasPatch returns false afterwards.
        getPrefs(context).edit().clear().apply();
    }

    public static boolean checkPatch(Context context, File patchDexDir) {
        SharedPreferences preference = getPrefs(context);
        File oldPatchDexDir = new File(preference.getString("patchdex.dir", ""));
        // Only the saved path string is compared with the given one; the zips themselves are not
        // stamped again here.
        boolean pass = TextUtils.equals(oldPatchDexDir.getPath(), patchDexDir.getPath());
        Log.d(TAG, "checkPatch " + pass);
        return pass;
    }

    public static synchronized void savePatch(Context context, File patchDexDir, int number) throws IOException {
        Log.d(TAG, "savePatch " + patchDexDir.getPath() + " " + number);
        SharedPreferences preference = getPrefs(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("patchdex.dir", patchDexDir.getPath());
        editor.putInt("patchdex.number", number);
        // Zips are numbered from classes2.zip on: number 3 stamps classes2.zip, classes3.zip and
        // classes4.zip under the keys timestamp2 to timestamp4 and crc2 to crc4.
        int i = 2;
        while (i < number + 2) {
            File dex = new File(patchDexDir, "classes" + i + ".zip");
            editor.putLong("timestamp" + i, FileStamp.getTimestamp(dex));
            editor.putLong("crc" + i, FileStamp.getCrc(dex));
            ++i;
        }
        // commit writes synchronously, so the whole record is on disk before savePatch returns.
        editor.commit();
    }

    public static List<File> loadPatch(Context context) throws IOException {
        Log.d(TAG, "loadPatch");
        SharedPreferences preference = getPrefs(context);
        File patchDexDir = new File(preference.getString("patchdex.dir", ""));
        int number = preference.getInt("patchdex.number", 0);
        if (!patchDexDir.isDirectory() || number == 0) {
            throw new IllegalStateException("loadPatch failed, preferences was wrong.");
        }
        LinkedList<File> result = new LinkedList<File>();
        int i = 2;
        while (i < number + 2) {
            File dex = new File(patchDexDir, "classes" + i + ".zip");
            long timestamp = preference.getLong("timestamp" + i, 0L);
            long crc = preference.getLong("crc" + i, 0L);
            // A single changed stamp aborts the whole load, so no partial list is ever returned.
            if (timestamp != FileStamp.getTimestamp(dex) || crc != FileStamp.getCrc(dex)) {
                throw new IllegalStateException("loadPatch failed, patch is modify");
            }
            result.add(dex);
            ++i;
        }
        Log.d(TAG, "loadPatch " + result);
        return result;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("patchdex.prefs", Build.VERSION.SDK_INT < 11 ? 0 : 4);
    }
}
