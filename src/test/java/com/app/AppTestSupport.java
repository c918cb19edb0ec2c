package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.IndicesActivity;
import com.activity.LoginActivity;
import com.activity.SplashActivity;
import com.controller.CookieHelper;
import com.controller.SessionStore;
import com.controller.XmlUiConfig;
import com.h.resource.Id;
import com.renvanix.TokenCipher;
import com.ui.base.BaseActivity;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import soapstub.StubServer;

/** Starts the stub server at the app's host and drives the app's screens for the tests. */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the stub server on the port of the app's host string, and clears a previous session. */
    public static void startServer() throws Exception {
        server = StubServer.start(8088);
        SessionStore.authToken = null;
        SessionStore.username = null;
        SessionStore.tokenSeed = null;
        SessionStore.cookies = null;
        SessionStore.cookieHeaders = null;
        TokenCipher.secret = null;
        CookieHelper.getInstance().exiting = false;
        CookieHelper.getInstance().sessionLost = false;
        XmlUiConfig.loadConfig(null);
    }

    public static void stopServer() {
        server.stop();
    }

    /** The stub server, started before each test and stopped after it. */
    public static TestRule stubServer() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startServer();
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    /** Runs the main looper, with the app's background tasks, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the AsyncTasks started so far have finished and delivered their results. */
    public static void waitForTasks() {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        waitUntil(marker::isDone);
    }

    /** Waits for the activity to start another one, and returns its intent. */
    public static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Picks the options menu's tab at the index on the screen, as the user does, and returns the intent it starts. */
    public static Intent openTab(BaseActivity from, int index) {
        Menu menu = new RoboMenu(from);
        from.onCreateOptionsMenu(menu);
        from.onOptionsItemSelected(menu.getItem(index));
        return waitForStart(from);
    }

    /** Picks the options menu's tab at the index on the screen and returns the screen it opens. */
    public static <T extends Activity> T openTab(BaseActivity from, int index, Class<T> screen) {
        return Robolectric.buildActivity(screen, openTab(from, index)).setup().get();
    }

    /** Turns the device to landscape, as the user does, and returns the intent the screen then starts. */
    public static Intent turnToLandscape(Activity activity) {
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        return waitForStart(activity);
    }

    /** Waits for a new dialog and returns the texts it shows. */
    public static String waitForDialog(Dialog previous) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    public static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Types the pair on the login screen and presses sign-in, as a user would. */
    public static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(Id.editText_userid)).setText(user);
        ((EditText) login.findViewById(Id.editText_password)).setText(password);
        login.findViewById(Id.button_bar_right).performClick();
    }

    /** Starts the app at the splash screen and returns the login screen that it opens. */
    public static LoginActivity openLogin() {
        return openLogin(Robolectric.buildActivity(SplashActivity.class).setup());
    }

    /** Returns the login screen that the started splash screen opens, leaving the splash stopped. */
    public static LoginActivity openLogin(ActivityController<SplashActivity> splash) {
        Intent login = waitForStart(splash.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        splash.pause().stop();
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** Signs in as demo from the app's start and returns the indices screen that opens. */
    public static IndicesActivity signIn() {
        return signIn(openLogin());
    }

    /** Signs in as demo on the login screen and returns the indices screen that opens. */
    public static IndicesActivity signIn(LoginActivity login) {
        submit(login, "demo", "demo123");
        Intent indices = waitForStart(login);
        assertEquals(IndicesActivity.class.getName(), indices.getComponent().getClassName());
        return Robolectric.buildActivity(IndicesActivity.class, indices).setup().get();
    }
}
