/*
 * Singleton that performs blocking GET requests with HttpURLConnection and returns the body as a
 * string. doGetRequest sets 15-second connect and read limits, rejects statuses outside 2xx, and
 * closes the stream and disconnects on every path.
 */
package com.tormeto.sdk.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests of Tormeto SDK.
 */
public final class HttpsClient {

    private static final int TIMEOUT_MILLIS = 15000;

    private static final HttpsClient INSTANCE = new HttpsClient();

    private HttpsClient() {
    }

    public static HttpsClient getInstance() {
        return INSTANCE;
    }

    /**
     * The body of a successful (2xx) answer, as UTF-8; any other status or failure throws
     * IOException.
     */
    public String doGetRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode sends the request and waits for the status line, so the timeouts
            // must be set before this call.
            int status = connection.getResponseCode();
            // For example, 200 and 204 pass on to reading the body, while 304 and 404 throw.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // All the bytes are collected before decoding, so a multi-byte UTF-8 character
                // split across two reads stays intact.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs even when the status check throws, releasing the connection.
            connection.disconnect();
        }
    }

}
