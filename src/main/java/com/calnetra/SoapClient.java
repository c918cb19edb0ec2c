/*
 * Sends SOAP POSTs and plain GETs, each through a new HttpClient, attaching session cookies from
 * SessionStore. After a POST, processCookies updates SessionStore from the response's Set-Cookie
 * headers, and SignIn also copies the client's cookie store into it. fetchEntity sends the same
 * cookies but reads none back. The caller owns the returned stream or entity.
 */
package com.calnetra;

import com.controller.Logger;
import com.controller.SessionStore;
import com.renvanix.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HTTP;

public class SoapClient {

    static public InputStream sendSoapRequest(SoapRequest req) throws IOException {

        Header[] headers;

        StringEntity se = new StringEntity(req.body, HTTP.UTF_8);
        HttpPost request = new HttpPost(req.url);
        HttpResponse httpResponse;
        request.setHeader("Content-Type", "text/xml; charset=utf-8");
        request.addHeader("SOAPAction", req.soapAction);

        // Cookies are sent only once a username is stored. The header reads
        // ".FMRAUTH=<token>;.FMRAUTH1=<user>;" plus joinCookieHeaders(), and a null token is
        // written as the text null.
        if (SessionStore.username != null) {
            String authCookie = ".FMRAUTH=" + SessionStore.authToken + ";";
            String userCookie = ".FMRAUTH1=" + SessionStore.username + ";";
            String cookieHeader = authCookie + userCookie;

            cookieHeader += SessionStore.joinCookieHeaders();
            Logger.logTagged("cookie", "set cookie");
            request.addHeader("Cookie", cookieHeader);
        }

        request.setEntity(se);
        HttpClient httpClient = HttpClientFactory.newHttpClient();
        httpResponse = httpClient.execute(request);
        headers = httpResponse.getAllHeaders();
        // This runs before the SignIn copy below, so the seed, username and token are already
        // updated at that point.
        processCookies(req.methodName, headers);

        if (req.methodName == "SignIn") {
            // The cast holds because HttpClientFactory returns a DefaultHttpClient, and the new
            // list replaces cookies from any earlier sign-in.
            List<Cookie> cookies = ((DefaultHttpClient) httpClient).getCookieStore().getCookies();

            SessionStore.cookies = new ArrayList<Cookie>();
            for (int i = 0; i < cookies.size(); i++) {
                SessionStore.cookies.add(cookies.get(i));
            }
        }

        // The stream stays tied to the response, so the caller must read and close it.
        return httpResponse.getEntity().getContent();

    }

    /**
     * GET counterpart of sendSoapRequest; response cookies are not processed, and the whole entity
     * is returned.
     */
    static public HttpEntity fetchEntity(String url) throws IOException {

        HttpGet request = new HttpGet(url);
        HttpResponse httpResponse;

        request.setHeader("Content-Type", "text/xml; charset=utf-8");

        if (SessionStore.username != null) {
            String authCookie = ".FMRAUTH=" + SessionStore.authToken + ";";
            String userCookie = ".FMRAUTH1=" + SessionStore.username + ";";
            String cookieHeader = authCookie + userCookie;

            cookieHeader += SessionStore.joinCookieHeaders();
            Logger.logTagged("cookie", "set cookie");
            request.addHeader("Cookie", cookieHeader);
        }

        HttpClient httpClient = HttpClientFactory.newHttpClient();
        httpResponse = httpClient.execute(request);

        return httpResponse.getEntity();

    }

    /**
     * Each Set-Cookie value is cut at its first ';', so ".FMRAUTH1=abc; path=/" sets username to
     * "abc". A value of just ";" splits into no parts and is skipped.
     */
    static private void processCookies(String methodName, Header[] headers) {

        String cookie;

        try {
            for (int i = 0; i < headers.length; i++) {
                Logger.logTagged("cookie", "get cookies: " + headers[i].getName());
                if (headers[i].getName().equalsIgnoreCase("Set-Cookie")) {
                    String val = headers[i].getValue();
                    String[] vals = val.split(";");
                    if (vals.length > 0) {
                        cookie = vals[0];
                        try {

                            // Order matters: ".FMRAUTH" is a prefix of the other two names, so
                            // testing it first would send all three into authToken.
                            if (cookie.startsWith(".FMRAUTH2")) {
                                // With no '=', indexOf is -1, and substring(0) keeps the whole
                                // cookie text.
                                SessionStore.tokenSeed = cookie.substring(cookie.indexOf("=") + 1);
                                continue;
                            }
                            if (cookie.startsWith(".FMRAUTH1")) {
                                SessionStore.username = cookie.substring(cookie.indexOf("=") + 1);
                                continue;
                            }
                            if (cookie.startsWith(".FMRAUTH")) {
                                SessionStore.authToken = cookie.substring(cookie.indexOf("=") + 1);
                                continue;
                            }

                            // register cookie only for sign in
                            if (((methodName == "SignIn") && (cookie.contains("="))))
                            {
                                SessionStore.addCookieHeader(cookie);
                            }
                        } catch (Exception e) {
                            Logger.logDebug(e.toString());
                            // A failure ends the scan, so later Set-Cookie headers in this
                            // response are not applied.
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebug(e.toString());
        }
    }

}
