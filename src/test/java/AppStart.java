import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher does (WelcomeScreen, then what it starts), or,
 * with -Duri=..., starts MapsActivity with ACTION_VIEW and that URI as another app would. Lets the
 * main looper run, accepting the first start's terms dialog and paging through its guide as the
 * user would, then prints the top activity, the page stack's top page and the visible views.
 * Run: mvn -B -q test -Dtest=AppStart [-Duri=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String PACKAGE = "com.baidu.BaiduMap";

    private static volatile Integer exitStatus;

    @Test
    @SuppressWarnings("removal")
    public void start() throws Exception {
        // The app ends itself with System.exit (e.g. when its signature check fails, as it does on
        // any build not signed with the maker's key): keep the JVM alive to print what it showed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                if (exitStatus == null) {
                    exitStatus = status;
                }
                throw new SecurityException("System.exit(" + status + ") by the app");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            run();
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void run() throws Exception {
        searchserver.LocalSearchServer.start(); // the search server stand-in the searcher uses
        String uri = System.getProperty("uri", "");
        Intent intent;
        if (uri.isEmpty() || uri.startsWith("${")) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen"));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    .setComponent(new ComponentName(PACKAGE, "com.baidu.baidumaps.MapsActivity"));
        }
        Activity top = launch(intent);
        for (int hops = 0; hops < 5; hops++) {
            acceptDialog();
            finishGuide(top.getWindow().getDecorView());
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            top = launch(next);
        }
        // the app's start-up work runs on its own threads and posts back: give it a few seconds
        for (int wait = 0; wait < 30 && exitStatus == null; wait++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        System.out.println("top activity: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        System.out.println("top page: " + topPage());
        if (exitStatus != null) {
            System.out.println("the app called System.exit(" + exitStatus + ")");
        }
        print(top.getWindow().getDecorView(), "");
    }

    /**
     * Lets the main looper run while the app's background threads post to it; a dialog that comes
     * up (the first start's service terms) is printed and accepted as the user would.
     */
    private static void acceptDialog() throws InterruptedException {
        for (int wait = 0; wait < 20; wait++) {
            ShadowLooper.idleMainLooper();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(100);
        }
    }

    /** A guide's pager is paged to its end and its last page tapped, as the user would. */
    private static void finishGuide(View view) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            System.out.println("guide: " + pager.getAdapter().getCount() + " pages");
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) {
                    pager.getChildAt(i).performClick();
                }
            }
            ShadowLooper.idleMainLooper();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishGuide(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        return controller.get();
    }

    private static String topPage() {
        try {
            Object manager = Class.forName("com.baidu.mapframework.app.fpstack.TaskManagerFactory")
                    .getMethod("getTaskManager").invoke(null);
            Object record = manager.getClass().getMethod("getLatestRecord").invoke(manager);
            return record == null ? "(empty stack)" : String.valueOf(record.getClass().getField("pageName").get(record));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "(none: " + e + ")";
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
