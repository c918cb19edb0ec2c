/*
 * Covers behaviour the activities share: the tab menu, the back and exit paths that must also
 * finish the splash screen, and the return to splash when the session no longer holds. Activities
 * run through Robolectric controllers, so the splash screen can be paused, stopped and later
 * restarted; its finishing is checked at that point. Started intents are read from Robolectric's
 * shadow of each activity rather than launched.
 */
package com.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import com.activity.IndicesActivity;
import com.activity.LoginActivity;
import com.activity.SplashActivity;
import com.app.AppTestSupport;
import com.controller.SessionStore;
import com.controller.XmlUiConfig;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void tabMenuOpensItsScreens() {
        IndicesActivity indices = AppTestSupport.signIn();
        Menu menu = new RoboMenu(indices);
        indices.onCreateOptionsMenu(menu);

        assertEquals(6, menu.size());
        assertEquals("Trade", menu.getItem(0).getTitle());
        // screens gives, by menu position, the activity_id that each item's intent must carry; 4
        // is the indices screen itself.
        int[] screens = {12, 9, 4, 6, 7, 16};
        for (int i = 0; i < screens.length; i++) {
            indices.onOptionsItemSelected(menu.getItem(i));
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // intent its own item started, or null.
            Intent opened = shadowOf(indices).getNextStartedActivity();
            if (screens[i] == 4) {
                // The current screen is not opened again.
                assertNull(opened);
            } else {
                assertEquals(screens[i], opened.getIntExtra("activity_id", -1));
            }
        }
    }

    @Test
    public void backOnLoginClosesTheSplashScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen starts login by itself. The intent it started is used to build
        // LoginActivity, and splash is first paused and stopped, as when it is covered.
        Intent loginIntent = AppTestSupport.waitForStart(splash.get());
        splash.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();

        login.onBackPressed();
        // Splash is only checked after restart and resume, which is when it is expected to act on
        // the back press.
        splash.restart().resume();

        assertTrue(login.isFinishing());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void exitConfirmedOnIndicesClosesTheSplashScreen() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // openLogin leads from the splash controller to login, and signIn then leads on to the
        // indices screen.
        IndicesActivity indices = AppTestSupport.signIn(AppTestSupport.openLogin(splash));

        indices.onBackPressed();
        // Back raises the exit dialog, and its positive button confirms the exit.
        AppTestSupport.waitForDialog(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(indices::isFinishing);
        splash.restart().resume();

        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void resumeAfterTheSessionIsLostOpensSplash() throws Exception {
        IndicesActivity indices = AppTestSupport.signIn();
        ActivityController<IndicesActivity> screen = Robolectric.buildActivity(IndicesActivity.class,
                indices.getIntent()).setup();

        screen.pause();
        // The last server call was 21 minutes ago.
        Field lastActivity = SessionStore.class.getDeclaredField("lastActivity");
        lastActivity.setAccessible(true);
        lastActivity.setLong(null, System.currentTimeMillis() - Duration.ofMinutes(21).toMillis());
        screen.resume();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());

        screen.pause();
        // The loaded UI config is cleared while the screen is paused, and the next resume must
        // again open splash.
        XmlUiConfig.loadConfig(null);
        screen.resume();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
