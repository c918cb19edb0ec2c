/*
 * Runs the app from a plain main method under Robolectric, as a tool rather than a test. main
 * passes the arguments to the nested Run test through a system property. Run keeps its own stack
 * of activity controllers. It follows each started intent and each finished activity, and prints
 * and saves a screenshot of each screen and new dialog. It waits until the looper has been quiet
 * for two seconds before signing in or opening the next tab, in the order the arguments give. The
 * exit status is 0 only when the run had no failure.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.h.resource.Id;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as the host would, under Robolectric, against the server at the app's host
 * string: it launches the manifest's launcher activity, runs the main looper, and reports each
 * screen and dialog it reaches with the texts it shows, saving a PNG of each under target/screens.
 * Arguments: [user password [tab caption ...]]. With a user and a password it signs in on the
 * login screen as a user would; each tab caption then opens that tab from the options menu.
 * This is not a test: mvn -q test-compile && mvn -q exec:java@start -Dexec.args="user password"
 */
public class AppStart {

    public static void main(String[] args) {
        // These properties are set before JUnitCore starts Robolectric's runner. The arguments are
        // joined with newlines because a system property holds one string, and Run splits them
        // back. An argument that itself holds a newline would therefore become two.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // An explicit exit returns 1 when any failure occurred.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        /**
         * Holds a controller for each open screen in start order, with the last as the screen in
         * front. open pushes onto it and settle pops a finished screen.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        /**
         * The dialog last reported, so that the same dialog is never reported twice.
         */
        private Dialog lastDialog;
        /**
         * Whether the screen in front has been reported. It is cleared whenever another screen
         * comes to the front.
         */
        private boolean reported;
        /**
         * Counts screenshots so the PNG files sort in the order they were taken.
         */
        private int shots;

        @Test
        public void run() throws Exception {
            String joined = System.getProperty("start.args", "");
            // An empty property gives no arguments rather than one empty string. The list is an
            // ArrayList so that remove() can consume tab captions.
            List<String> args = new ArrayList<>(joined.isEmpty() ? List.of() : List.of(joined.split("\n")));
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            open(launch);
            // With fewer than two arguments there are no credentials. Sign-in counts as done, so
            // the loop stops at the first quiet point.
            boolean signedIn = args.size() < 2;
            while (!stack.isEmpty()) {
                // Each pass runs settle until the app is quiet, then takes one action. It signs in
                // once on LoginActivity, else opens the next caption, else stops. For example,
                // "user pass Quotes" signs in, settles, opens the Quotes tab, settles and ends.
                if (!settle()) {
                    Activity top = top();
                    // The class is matched by its simple name, so the login class need not be
                    // loaded here.
                    if (!signedIn && top.getClass().getSimpleName().equals("LoginActivity")) {
                        signedIn = true;
                        ((EditText) top.findViewById(Id.editText_userid)).setText(args.get(0));
                        ((EditText) top.findViewById(Id.editText_password)).setText(args.get(1));
                        System.out.println("> sign in as " + args.get(0));
                        top.findViewById(Id.button_bar_right).performClick();
                    } else if (signedIn && args.size() > 2) {
                        // remove(2) takes the captions in order, and each one is tried once
                        // whether or not a menu item matches.
                        openTab(top, args.remove(2));
                    } else {
                        // This also ends the run if credentials were given but the login screen is
                        // never in front when the app goes quiet.
                        break;
                    }
                }
            }
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        private void open(Intent intent) throws Exception {
            // The intent must name an explicit component, since the class is loaded from its name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // The screen going out is reported before it is stopped, unless settle already
                // did, so even short-lived screens get a line and a PNG.
                if (!reported) {
                    report(top().getClass().getSimpleName(), top().getWindow().getDecorView());
                }
                // The previous screen is paused and stopped but kept, as a back stack does, so it
                // can be restarted when the new one finishes.
                stack.get(stack.size() - 1).pause().stop();
            }
            reported = false;
            stack.add(Robolectric.buildActivity(type, intent).setup());
        }

        /** Runs the looper until nothing changes for two seconds; returns false once quiet. */
        private boolean settle() throws Exception {
            // The quiet timer restarts on every new screen, finish or dialog. settle returns only
            // after 2000 ms pass with none of these.
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 2000) {
                // The looper advances 50 ms, then the thread sleeps 50 ms of real time so that
                // background work can post its results.
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                Activity top = top();
                Intent next = shadowOf(top).getNextStartedActivity();
                if (next != null) {
                    open(next);
                    quietSince = System.currentTimeMillis();
                } else if (top.isFinishing()) {
                    // A finished screen is destroyed and the one below is restarted and resumed.
                    // With none left, true is returned, and run's loop then ends on the empty
                    // stack.
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                    System.out.println("< " + top.getClass().getSimpleName() + " finished");
                    if (stack.isEmpty()) {
                        return true;
                    }
                    stack.get(stack.size() - 1).restart().resume();
                    reported = false;
                    quietSince = System.currentTimeMillis();
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a dialog that is new and showing counts. The looper is idled first so its
                // contents are in place before its texts are read.
                if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                    lastDialog = dialog;
                    ShadowLooper.idleMainLooper();
                    report("dialog on " + top.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                    quietSince = System.currentTimeMillis();
                }
            }
            if (!reported) {
                reported = true;
                report(top().getClass().getSimpleName(), top().getWindow().getDecorView());
            }
            // False tells run that the app is quiet and waiting for the next step.
            return false;
        }

        private void openTab(Activity activity, String caption) {
            // A fresh RoboMenu is filled by the activity on each call. Titles are compared with
            // the caption exactly, and the first match is selected.
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                if (caption.equals(String.valueOf(menu.getItem(i).getTitle()))) {
                    System.out.println("> tab " + caption);
                    activity.onOptionsItemSelected(menu.getItem(i));
                    return;
                }
            }
            System.out.println("> no tab " + caption);
        }

        private void report(String title, View root) throws Exception {
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("= " + title + ": " + texts);
            // The view is measured at an exact width of 480 and its current height, or 800 when it
            // has none yet. The layout then gives the bitmap a nonzero size; a dialog whose height
            // is still 0 comes out 480×800.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight() > 0 ? root.getHeight() : 800,
                            View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The name joins the shot count and the title with spaces as underscores, such as
            // "3-dialog_on_LoginActivity.png".
            File file = new File("target/screens/" + (++shots) + "-" + title.replace(' ', '_') + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        private void collectTexts(View view, List<String> texts) {
            // Hidden views and everything under them are skipped, so the list matches what is on
            // screen.
            if (!view.isShown()) {
                return;
            }
            // Empty texts are left out here, unlike AppTestSupport.texts, which writes a line for
            // every TextView.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectTexts(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
