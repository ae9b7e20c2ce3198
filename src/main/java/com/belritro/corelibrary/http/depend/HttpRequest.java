package com.belritro.corelibrary.http.depend;

import java.io.IOException;

/**
 * Holder of the request failure type that callers catch.
 */
public class HttpRequest {

    /**
     * Unchecked wrapper of the IOException that made a request fail.
     */
    public static class HttpRequestException extends RuntimeException {

        public HttpRequestException(IOException cause) {
            super(cause);
        }
    }
}
