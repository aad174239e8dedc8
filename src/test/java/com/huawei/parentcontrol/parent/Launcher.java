/*
 * Runs the app's start path under Robolectric. After the phone is set up, start builds each
 * activity named by the latest started intent and settles the main looper so answers from pool
 * threads arrive. It then reads the next intent the app started. The last screen still open has
 * its visible view tree printed, and it is saved as an image when native graphics is on.
 */
package com.huawei.parentcontrol.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the host's part only. It readies the simulated phone (stand-in
 * server, signed-in account, mobile services, network), launches the MAIN/LAUNCHER activity that
 * the package manager names, follows the screens the app opens, and prints the one it stops on.
 * Not part of the normal test run: `mvn -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ParentApplication.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        StubServer server = Device.ready();
        try {
            // If the package manager names no launcher activity, the intent is null, the loop
            // never runs and nothing is printed.
            Intent intent = Device.app().getPackageManager()
                    .getLaunchIntentForPackage(Device.app().getPackageName());
            Activity shown = null;
            // The cap of ten stops a chain in which screens keep starting one another.
            for (int i = 0; intent != null && i < 10; i++) {
                // The component's class is loaded by name and must extend Activity, or asSubclass
                // throws ClassCastException.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                Device.settle();
                System.out.println("screen " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
                // A screen that finished itself during setup or settling is reported but not kept,
                // so shown ends as the last screen still open.
                if (!activity.isFinishing()) {
                    shown = activity;
                }
                // Robolectric hands out each started intent once and returns null when none is
                // queued, which ends the loop.
                intent = shadowOf(Device.app()).getNextStartedActivity();
            }
            if (shown != null) {
                print(shown.getWindow().getDecorView(), "");
                save(shown);
            }
        } finally {
            // The server is stopped even when building a screen throws.
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // Views that are gone or invisible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Only positive ids are looked up as resource names. An id without a resource entry makes
        // the lookup throw, and the raw number is printed instead.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of children is indented two more spaces than its parent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** With -Drobolectric.graphicsMode=NATIVE (x86 only) the screen is also saved as a picture. */
    private static void save(Activity activity) throws Exception {
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero size, which a view that was
        // never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the run.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
