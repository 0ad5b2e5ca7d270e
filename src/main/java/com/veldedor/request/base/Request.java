package com.veldedor.request.base;

/**
 * One request in flight: its tag (the object its sender cancels by) and its cancelled flag.
 */
public class Request<T> {

    private final Object tag;
    private final String method;
    private final String url;
    private volatile boolean canceled;

    public Request(Object tag, String method, String url) {
        this.tag = tag;
        this.method = method;
        this.url = url;
    }

    public Object getTag() {
        return tag;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
