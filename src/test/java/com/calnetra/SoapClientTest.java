/*
 * Exercises the SOAP round trip. createRequest builds the envelope for a method and its
 * ParameterList, sendSoapRequest posts it, and a ResponseParser reads the reply; session state
 * persists between calls in static fields of SessionStore and XmlUiConfig. The first test runs
 * against AppTestSupport's server and checks that definitions fetched after a second sign-in are
 * not loaded. The second stands up a local HttpServer that records each request's Cookie header
 * and answers every request with the same cookies. It checks which cookies are stored at sign-in
 * and which are sent back.
 */
package com.calnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.AppTestSupport;
import com.controller.ServerConfig;
import com.controller.SessionStore;
import com.controller.XmlUiConfig;
import com.norbevik.TextParser;
import com.norbevik.UiDefinitionsParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoapClientTest {

    private static Object call(String method, ParameterList params, ResponseParser parser) throws Exception {
        // Chains the three steps. What call returns is whatever the given parser makes of the
        // reply, so callers cast it.
        return parser.read(SoapClient.sendSoapRequest(SoapRequestBuilder.createRequest(method, params)));
    }

    private static String signIn() throws Exception {
        ParameterList params = new ParameterList();
        params.add("userid", "demo");
        params.add("pwd", "demo123");
        // Both tests expect the parsed sign-in reply to be 0.
        return (String) call("SignIn", params, new TextParser());
    }

    @Test
    public void tokenOfAnotherSessionIsRejected() throws Exception {
        // The server is started and stopped by hand, in a finally, because this class has no
        // stub-server rule.
        AppTestSupport.startServer();
        try {
            assertEquals("0", signIn());
            call("GetAppDefinitions", null, new UiDefinitionsParser());
            assertTrue(XmlUiConfig.isLoaded());

            // A second sign-in while the first session's cipher is still cached.
            assertEquals("0", signIn());
            call("GetAppDefinitions", null, new UiDefinitionsParser());
            // Going by the test's name, the token now sent belongs to the other session, so the
            // definitions must not be loaded.
            assertFalse(XmlUiConfig.isLoaded());
        } finally {
            AppTestSupport.stopServer();
        }
    }

    @Test
    public void signInCookiesAreKeptAndSentBack() throws Exception {
        List<String> cookieHeaders = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            // getFirst gives null when a request has no Cookie header, which is what the sign-in
            // request is expected to send.
            cookieHeaders.add(exchange.getRequestHeaders().getFirst("Cookie"));
            exchange.getResponseHeaders().add("Set-Cookie", ".FMRAUTH=A1; path=/");
            exchange.getResponseHeaders().add("Set-Cookie", ".FMRAUTH1=demo; path=/");
            exchange.getResponseHeaders().add("Set-Cookie", ".FMRAUTH2=seed; path=/");
            // The cookie name counts the requests so far: Other1 on the first reply, Other2 and
            // Other3 on later ones. This shows which reply's cookies were kept.
            exchange.getResponseHeaders().add("Set-Cookie", "Other" + cookieHeaders.size() + "=x; path=/");
            byte[] body = "<Envelope><Data>0</Data></Envelope>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ServerConfig.serverUrl = "http://localhost:" + server.getAddress().getPort();
            SessionStore.username = null;
            // Clears session fields an earlier test may have left set, so the sign-in starts with
            // no stored cookies.
            SessionStore.cookieHeaders = null;

            signIn();
            assertEquals("A1", SessionStore.authToken);
            assertEquals("demo", SessionStore.username);
            assertEquals("seed", SessionStore.tokenSeed);
            // The four cookies of the single sign-in reply: .FMRAUTH, .FMRAUTH1, .FMRAUTH2 and
            // Other1.
            assertEquals(4, SessionStore.cookies.size());

            // Only SignIn registers other cookies; later calls send them back.
            call("GetConfiguration", null, new TextParser());
            call("GetConfiguration", null, new TextParser());
            assertEquals(null, cookieHeaders.get(0));
            // Cookies are sent back in the order received, each followed by a semicolon and no
            // space. .FMRAUTH2 is kept in tokenSeed but left out of the header, and Other2 from
            // the first GetConfiguration reply is not added.
            assertEquals(".FMRAUTH=A1;.FMRAUTH1=demo;Other1=x;", cookieHeaders.get(1));
            assertEquals(".FMRAUTH=A1;.FMRAUTH1=demo;Other1=x;", cookieHeaders.get(2));
        } finally {
            server.stop(0);
        }
    }
}
