package com.veldedor.request.network;

/**
 * A failed request. The error code uses the app's req.HttpState numbering, which is what the
 * callers of getHttpErrorCode switch on; the HTTP status, when there was one, is in the message.
 */
public class HttpException extends Exception {

    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_NOT_NETWORK = 2;
    public static final int ERROR_SERVER = 3;
    public static final int ERROR_SOCKET_TIMEOUT = 4;
    public static final int ERROR_UNAUTHORIZED = 5;
    public static final int ERROR_REDIRECT = 6;
    public static final int ERROR_RESPONSE_NULL = 7;
    public static final int ERROR_PARSE = 8;
    public static final int ERROR_NO_CONNECTION = 9;

    private final int httpErrorCode;

    public HttpException(int httpErrorCode, String message) {
        super(message);
        this.httpErrorCode = httpErrorCode;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    @Override
    public String toString() {
        return "HttpException(" + httpErrorCode + "): " + getMessage();
    }
}
