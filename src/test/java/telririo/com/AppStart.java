/*
 * Runs the app as a launcher would, in one long test. It resolves the launcher activity, then
 * polls the main looper, moves to each activity the current one starts and reports a screen once
 * its texts stop changing. The loop, launch and report share the current controller and the
 * picture counter. The run ends after a minute, or as soon as an activity other than the launcher
 * one has settled and been reported.
 */
package telririo.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start (./run.sh): like a phone's launcher, it starts the activity that the
 * manifest names MAIN/LAUNCHER, runs the main looper, starts each activity the app asks for and
 * finishes those the app finishes. It prints each activity reached with the texts it shows and
 * writes a picture of each screen to target/screens/. The portal stand-in is started by run.sh and
 * reached through the JVM's http.proxyHost/http.proxyPort.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    /**
     * How long the shown texts must stay the same before a screen counts as settled and is
     * reported.
     */
    private static final long SETTLE_MS = 3000;
    /**
     * Upper bound on the whole run; the loop stops then even if nothing has settled.
     */
    private static final long RUN_MS = 60000;
    private final File screens = new File("target/screens");
    /**
     * Numbers the pictures in the order they are taken, so file names sort in sequence.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // At least one activity must match, or get(0) throws; the first match is used, so the
        // start goes through the manifest rather than a class named here.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        screens.mkdirs();
        ActivityController<? extends Activity> current = launch(launcher);
        String shown = null;
        boolean reported = false;
        // Settling is measured from changed, the last time the texts or the activity changed.
        long changed = System.currentTimeMillis();
        long end = changed + RUN_MS;
        while (System.currentTimeMillis() < end) {
            // Each pass runs at most 100 ms of queued main-thread work, then sleeps 50 ms so that
            // other threads can post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // A newly started activity comes first: the current one is reported if it had not
            // settled yet, then paused and stopped, and also destroyed when it has finished.
            Intent next = shadowOf(current.get()).getNextStartedActivity();
            if (next != null) {
                if (!reported) {
                    report(current.get());
                }
                if (current.get().isFinishing()) {
                    current.pause().stop().destroy();
                } else {
                    current.pause().stop();
                }
                current = launch(next);
                // Resetting shown, reported and changed makes the new activity wait its own
                // SETTLE_MS.
                shown = null;
                reported = false;
                changed = System.currentTimeMillis();
                continue;
            }
            String texts = PortalTestBase.texts(current.get()).toString();
            // Any difference in the joined texts restarts the settle clock.
            if (!texts.equals(shown)) {
                shown = texts;
                changed = System.currentTimeMillis();
            } else if (!reported && System.currentTimeMillis() - changed > SETTLE_MS) {
                report(current.get());
                reported = true;
                // After the launcher activity settles, the loop keeps watching, since it may still
                // start another screen; a settled other activity ends the run.
                if (!current.get().getComponentName().equals(launcher.getComponent())) {
                    break;
                }
            }
        }
        // Tears down whichever activity is current when the loop ends.
        current.pause().stop().destroy();
    }

    /** Prints the activity with the texts it shows and writes its picture. */
    private void report(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " shows: " + PortalTestBase.texts(activity));
        // ++shots makes the first picture 01-<name>.png, the second 02-<name>.png.
        File png = new File(screens, String.format("%02d-%s.png", ++shots, name));
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen set by the
        // class's qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // Each intent reaching here must name an explicit component, or getComponent() is null;
        // the unchecked cast assumes that class is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("-> " + type.getSimpleName());
        // setup() creates, starts and resumes the activity and makes it visible before the
        // controller is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

}
