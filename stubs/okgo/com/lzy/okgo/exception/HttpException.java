// A small stand-in for OkGo 3 (com.lzy.okgo), written from the app's calls.
package com.lzy.okgo.exception;

/** An HTTP answer whose status is an error: the request reached the server but was not served. */
public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
