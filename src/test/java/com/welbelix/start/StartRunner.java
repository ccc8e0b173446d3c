/*
 * Runs one start command: StandInServer.startAndPoint starts the server first, then every
 * permission the manifest requests is granted so no permission dialog appears, and Robolectric
 * launches the given launcher activity. For at least 15 s the loop idles the main looper every 100
 * ms, prints new toasts and builds each activity the app starts, and every new screen extends the
 * deadline. The last screen reached has its title and visible texts printed, and it is drawn to a
 * PNG under target named after the command.
 */
package com.welbelix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/**
 * The host's part of a start command, and no more: with the stand-in server running and the
 * setting pointing at it, Robolectric launches the program's launcher activity, grants what the
 * player would grant, follows the activities the program starts, prints the texts and toasts the
 * screen shows and saves a PNG of it under target/.
 */
final class StartRunner {
    private StartRunner() {
    }

    static Activity start(Class<? extends Activity> launcher, String name) throws Exception {
        StandInServer.startAndPoint();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for none.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Activity current = Robolectric.buildActivity(launcher).setup().get();
        int toasts = 0;
        // The run lasts 15 s from launch, and each new screen keeps it going for at least 5 s
        // after that screen appears.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            // The toast count only grows, so comparing it with the last count seen prints one line
            // per round, the latest toast's text, even if several toasts appeared in the same 100
            // ms.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are skipped. asSubclass throws
            // if the named class is not an Activity.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("screen: " + type.getSimpleName());
                // Math.max means a new screen can only lengthen the run, never shorten it.
                end = Math.max(end, System.currentTimeMillis() + 5000);
            }
        }
        System.out.println("title: " + current.getTitle());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        // The view is measured and laid out at exactly the bitmap's 1080 by 1920 size, so the
        // drawing fills the whole picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and an earlier picture of the same name
        // is overwritten.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getPath());
        return current;
    }

    /**
     * Depth-first walk that prints non-empty TextView texts in tree order; a view that is not
     * VISIBLE cuts off its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
