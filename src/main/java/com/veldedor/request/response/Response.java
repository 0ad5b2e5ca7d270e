package com.veldedor.request.response;

import com.veldedor.request.network.HttpException;

import java.util.Map;

public class Response<T> {

    public final T result;
    public final Map<String,String> headers;
    public final HttpException error;

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        // Success depends only on error being null, so a success built with a null result or null
        // headers still counts as successful.
        return error == null;
    }
    
    /**
     * Returns a success response.
     */
    public static <T> Response<T> success(T result, Map<String,String> headers) {
        return new Response<>(result, headers);
    }

    /**
     * Returns a failed response.
     */
    public static <T> Response<T> error(HttpException error) {
        return new Response<>(error);
    }

    /**
     * Creates a success response.
     */
    private Response(T result, Map<String,String> headers) {
        this.result = result;
        this.headers = headers;
        this.error = null;
    }

    /**
     * Creates a failed response.
     */
    private Response(HttpException error) {
        // A failed response carries no result and no headers, so callers should check isSuccess
        // before reading them.
        this.result = null;
        this.headers = null;
        this.error = error;
    }

}
