/*
 * Checks the screens that show web pages and documents. From the indices screen, the help and
 * banner images each start a screen with activity_id 3. Its WebView loads the matching page from
 * the stub server. A document link is downloaded into a temporary folder and handed to a viewer as
 * ACTION_VIEW with type text/plain, and the screen finishes. The same link with the server stopped
 * finishes the screen without starting any viewer.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.app.AppTestSupport;
import com.h.resource.Id;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void helpAndBannerOpenTheirPages() {
        IndicesActivity indices = AppTestSupport.signIn();

        indices.findViewById(Id.imageView_help).performClick();
        assertEquals("http://localhost:8088/info.html", loadedUrl(AppTestSupport.waitForStart(indices)));

        indices.findViewById(Id.imageView_ad).performClick();
        assertEquals("http://localhost:8088/ad.html", loadedUrl(AppTestSupport.waitForStart(indices)));
    }

    @Test
    public void aDocumentLinkIsDownloadedAndHandedToAViewer() throws Exception {
        AppTestSupport.signIn();
        // As a news item's link opens it (NewsListController.openNews).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "/WebServices/ContentProvider.ashx?id=13_1025")
                .putExtra("title", "News")
                .putExtra("activity_id", 3);
        // The controller stops after create() so the private path can be replaced before start()
        // and resume() run.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        // The app writes to /sdcard, which this machine lacks.
        Field path = WebViewActivity.class.getDeclaredField("downloadPath");
        path.setAccessible(true);
        path.set(controller.get(), new File(folder.getRoot(), "downloadedfile").getPath());
        controller.start().resume();

        // The viewer's intent is what the screen starts after the download, and its data URI
        // points at the saved file.
        Intent viewer = AppTestSupport.waitForStart(controller.get());

        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        // The URI's path is read straight from disk as UTF-8 to compare the start of the
        // document's text.
        String text = new String(Files.readAllBytes(new File(Uri.parse(viewer.getDataString()).getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("Delta Energy signs a supply deal"));
        assertTrue(controller.get().isFinishing());

        // The link again with the server gone: the failed download hands no file to a viewer, not
        // even the earlier one.
        AppTestSupport.stopServer();
        ActivityController<WebViewActivity> again = Robolectric.buildActivity(WebViewActivity.class, intent).create();
        // The same file name is used again, so the first download is still there; the null check
        // below shows it is not offered once this download fails.
        path.set(again.get(), new File(folder.getRoot(), "downloadedfile").getPath());
        again.start().resume();
        // Finishing is the only sign that the failed attempt is over, so the test waits for it
        // before looking for a started intent.
        AppTestSupport.waitUntil(again.get()::isFinishing);
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    private static String loadedUrl(Intent page) {
        // Both pages must carry 3 under "activity_id"; the page screen is then built, and the URL
        // its shadow WebView last loaded is returned.
        assertEquals(3, page.getIntExtra("activity_id", -1));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        return shadowOf((WebView) web.findViewById(Id.webView)).getLastLoadedUrl();
    }
}
