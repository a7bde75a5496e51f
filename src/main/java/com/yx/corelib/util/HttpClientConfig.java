package com.yx.corelib.util;

import javax.net.ssl.SSLContext;

/**
 * TLS settings of the apache http clients.
 */
public class HttpClientConfig {

    /**
     * A TLS context with the platform's trust managers and random source.
     */
    public static SSLContext getSslContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
