package android.support.multidex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Installs the saved patch dex files into the application's class loader. patchInstalled tells
 * whether this launch installed any, which makes it slower than a plain one.
 */
public class PatchDexInstaller {
    private static final String TAG = PatchDexInstaller.class.getName();

    /** Patch dexes were installed in this launch. */
    public static volatile boolean patchInstalled = false;

    private PatchDexInstaller() {
    }

    /**
     * Installs the patch saved by PatchDexStore, when there is one. A patch that fails its check is
     * dropped and the failure is thrown to the caller.
     */
    public static void install(Context context) throws Exception {
        if (!PatchDexStore.hasPatch(context)) {
            return;
        }
        List<File> dexes;
        try {
            dexes = PatchDexStore.loadPatch(context);
        } catch (RuntimeException e) {
            PatchDexStore.clearPatch(context);
            throw e;
        }
        ClassLoader loader = context.getClassLoader();
        // BaseDexClassLoader keeps its dex path in pathList; each patch file is added to it
        Field pathListField = findField(loader.getClass(), "pathList");
        Object pathList = pathListField.get(loader);
        Method addDexPath = pathList.getClass().getDeclaredMethod("addDexPath", String.class, File.class);
        addDexPath.setAccessible(true);
        File optimizedDir = context.getDir("patchdex_opt", Context.MODE_PRIVATE);
        for (File dex : dexes) {
            addDexPath.invoke(pathList, dex.getPath(), optimizedDir);
            Log.d(TAG, "installed " + dex);
        }
        patchInstalled = !dexes.isEmpty();
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> k = clazz; k != null; k = k.getSuperclass()) {
            try {
                Field field = k.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + clazz.getName());
    }
}
