package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.controller.MainApplication;
import com.controller.ServerConfig;
import com.h.resource.Drawable2;
import com.h.resource.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void applicationStartsAndSplashShowsItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("http://localhost:8088", ServerConfig.serverUrl);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();

        ViewGroup container = splash.findViewById(Id.layout_activity_container);
        ImageView splashImage = (ImageView) container.getChildAt(0);
        assertEquals(Drawable2.splash, shadowOf(splashImage.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, splash.getGlobalBar().getVisibility());
    }
}
