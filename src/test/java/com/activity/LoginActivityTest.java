/*
 * Robolectric tests of the sign-in screen, run under the stub-server rule. Most tests use
 * AppTestSupport.openLogin, submit and waitForDialog to enter a user name and password and read
 * the dialog that results; the successful path goes through signIn. Some checks read static state
 * that sign-in leaves in XmlUiConfig, CookieHelper and AppCache, or that an earlier login leaves
 * behind, such as the stored user name. Others call LoginErrorMessages directly for codes. Tests
 * that open other screens capture the intent with getNextStartedActivity and check its extras or
 * action.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.EditText;

import com.app.AppTestSupport;
import com.controller.CookieHelper;
import com.controller.LoginErrorMessages;
import com.controller.XmlUiConfig;
import com.h.resource.Id;
import com.h.resource.ResourceIds;
import com.util.AppCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void goodPairLoadsDefinitionsAndImagesThenOpensIndices() {
        // Only the static state this sign-in leaves behind is checked below; the returned screen
        // is not used.
        AppTestSupport.signIn();

        // GetAppDefinitions went to DataProviderWS, so the session token was accepted.
        assertTrue(XmlUiConfig.isLoaded());
        // Sign-in leaves the account in the branchAccount field of the CookieHelper singleton.
        assertEquals("012-345678", CookieHelper.getInstance().branchAccount);
        // AppCache holds bitmaps by URL, so a non-null entry shows the image was fetched during
        // sign-in.
        assertNotNull(AppCache.getBitmap("http://localhost:8088/images/ApperLogo@2x.png"));
        assertNotNull(AppCache.getBitmap(AppCache.helpImageUrl));
        assertNotNull(AppCache.getBitmap(AppCache.bannerImageUrl));
        // Six tab icon URLs are expected; each URL is also the assertion message, so a failure
        // names the missing icon.
        assertEquals(6, AppCache.tabIconUrls.length);
        for (String tabIcon : AppCache.tabIconUrls) {
            assertNotNull(tabIcon, AppCache.getBitmap(tabIcon));
        }
    }

    @Test
    public void emptyFieldsSendNothingAndLongEntriesShowTheirMessage() {
        LoginActivity login = AppTestSupport.openLogin();

        // An empty password must not be sent: no dialog appears and the submit button stays
        // enabled.
        AppTestSupport.submit(login, "demo", "");
        AppTestSupport.waitUntil(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(login.findViewById(Id.button_bar_right).isEnabled());

        // A twelve-character password is refused for its length, and the dialog shows the
        // invalid-length message.
        AppTestSupport.submit(login, "demo", "123456789012");
        String dialog = AppTestSupport.waitForDialog(null);
        assertTrue(dialog, dialog.contains(login.getString(ResourceIds.log_in_message_error_invalid_length)));
    }

    @Test
    public void signInCodesShowTheirMessages() {
        LoginActivity login = AppTestSupport.openLogin();

        AppTestSupport.submit(login, "demo", "wrong");
        String dialog = AppTestSupport.waitForDialog(null);
        assertTrue(dialog, dialog.contains(login.getString(ResourceIds.sign_in_message_error_card_not_found)));
        // A failed sign-in must enable the submit button again so the user can retry.
        assertTrue(login.findViewById(Id.button_bar_right).isEnabled());

        AppTestSupport.submit(login, "expired", "old123");
        // Passing the earlier dialog makes the wait hold out for a new one instead of returning
        // the card-not-found dialog still recorded.
        dialog = AppTestSupport.waitForDialog(ShadowDialog.getLatestDialog());
        assertTrue(dialog, dialog.contains(login.getString(ResourceIds.sign_in_message_error_password_expired)));
        // An expired password stops sign-in before the app definitions are loaded.
        assertFalse(XmlUiConfig.isLoaded());

        Resources resources = login.getResources();
        // These codes are not sent by the stub, so they are mapped through LoginErrorMessages
        // directly; a null code falls back to the default message.
        assertEquals(login.getString(ResourceIds.log_in_message_error_elua), LoginErrorMessages.getErrorMessage("12", resources));
        assertEquals(login.getString(ResourceIds.log_in_message_error_no_ready), LoginErrorMessages.getErrorMessage("-3", resources));
        assertEquals(login.getString(ResourceIds.sign_in_message_error_service_not_ready), LoginErrorMessages.getErrorMessage("-2", resources));
        assertEquals(login.getString(ResourceIds.sign_in_message_error_default), LoginErrorMessages.getErrorMessage(null, resources));
    }

    @Test
    public void passwordWithMarkupCharactersGetsTheServersAnswer() {
        LoginActivity login = AppTestSupport.openLogin();

        // A password containing < and & still gets the server's card-not-found answer, so those
        // characters do not stop the request on the device.
        AppTestSupport.submit(login, "demo", "<demo&123>");
        String dialog = AppTestSupport.waitForDialog(null);
        assertTrue(dialog, dialog.contains(login.getString(ResourceIds.sign_in_message_error_card_not_found)));
    }

    @Test
    public void signInRequestIsLoggedWithoutItsValues() {
        AppTestSupport.signIn();

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each captured log message is checked for demo123 and is used as the failure message
            // if it contains it.
            assertFalse(item.msg, item.msg.contains("demo123"));
        }
    }

    @Test
    public void lastUserNameIsPrefilledOnTheNextStart() {
        // Even a failed attempt stores the user name, which the next login screen puts in its user
        // id field.
        LoginActivity login = AppTestSupport.openLogin();
        AppTestSupport.submit(login, "expired", "old123");
        AppTestSupport.waitForDialog(null);

        LoginActivity next = AppTestSupport.openLogin();

        assertEquals("expired", ((EditText) next.findViewById(Id.editText_userid)).getText().toString());
    }

    @Test
    public void termsOfUseShowTheConfiguredPage() {
        LoginActivity login = AppTestSupport.openLogin();

        login.findViewById(Id.button_service_terms).performClick();

        // The terms button starts activity_id 15; WebViewActivity built from that intent must load
        // the configured terms page.
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(15, terms.getIntExtra("activity_id", -1));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        WebView webView = page.findViewById(Id.webView);
        assertEquals("http://localhost:8088/terms.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void openAccountDialsTheRegistrationNumber() {
        LoginActivity login = AppTestSupport.openLogin();

        login.findViewById(Id.open_account_layout).performClick();

        // Opening an account places a call with ACTION_CALL to the registration number, rather
        // than opening the dialer.
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:031234567", call.getDataString());
    }
}
