/*
 * Each call returns a new DefaultHttpClient with an empty cookie store, and SoapClient's SignIn
 * cast relies on that type.
 */
package com.renvanix;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientFactory {

    public static HttpClient newHttpClient() {
        try {
            return new DefaultHttpClient();

        } catch (Exception e) {
            return new DefaultHttpClient();
        }

    }
}
