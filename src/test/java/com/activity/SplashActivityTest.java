/*
 * Starts the app at its splash screen against the stub server. The first test runs only create()
 * and checks three things: the application class, the server URL and the splash layout. The second
 * lets the whole lifecycle run until the splash starts the login screen. By then the version has
 * been read and the background image URL is set and its bitmap cached. The third stops the server
 * first so a retry dialog appears. It then restarts the server and presses the positive button,
 * and the repeated attempt reaches login.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.AppTestSupport;
import com.controller.AppConfig;
import com.controller.MainApplication;
import com.controller.ServerConfig;
import com.h.resource.DrawableIds;
import com.h.resource.Id;
import com.h.resource.ResourceIds;
import com.util.AppCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void applicationStartsAndSplashShowsItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("http://localhost:8088", ServerConfig.serverUrl);

        // Only create() is run, so the layout exists but start and resume never happen, and
        // nothing is started during this test.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

        ViewGroup container = splash.findViewById(Id.layout_activity_container);
        ImageView splashImage = (ImageView) container.getChildAt(0);
        // Robolectric's shadow records the resource id a drawable was created from, which lets the
        // test compare it with the splash drawable id.
        assertEquals(DrawableIds.splash, shadowOf(splashImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, splash.getGlobalBar().getVisibility());
    }

    @Test
    public void configurationAndBackgroundLoadThenLoginOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Loading goes on in the background, so the test runs the looper until an intent is
        // started rather than reading it at once.
        Intent next = AppTestSupport.waitForStart(splash);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent carries 2 under "activity_id"; -1 is only the fallback if the extra is
        // missing.
        assertEquals(2, next.getIntExtra("activity_id", -1));
        assertEquals("1.0", AppConfig.getVersion());
        assertEquals("http://localhost:8088/images/background.png", AppCache.backgroundImageUrl);
        assertNotNull(AppCache.getBitmap(AppCache.backgroundImageUrl));
    }

    @Test
    public void serverDownShowsRetryAndYesAsksAgain() throws Exception {
        AppTestSupport.stopServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // A null previous dialog means any dialog that is showing counts as the new one.
        String dialog = AppTestSupport.waitForDialog(null);
        assertTrue(dialog, dialog.contains(splash.getString(ResourceIds.retry)));

        // The server must be up again before yes is pressed, so that the repeated request succeeds
        // and the login intent follows.
        AppTestSupport.startServer();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = AppTestSupport.waitForStart(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
