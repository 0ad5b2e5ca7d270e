/*
 * Generic response wrapper holding a status, a payload of type T and paging data; serializing it
 * needs a non-null payload to be serializable too.
 */
package com.lordavio.rsp.been;

import java.io.Serializable;

/**
 * 接受响应类型
 */

public class RequestResultData<T> implements Serializable {
    private RspState status;
    private T data;
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    @Override
    public String toString() {
        // The text is labelled RspResult and each part is rendered by its own toString, with unset
        // parts printed as null.
        return "RspResult [status=" + status + ", data=" + data + ", pagger=" + pagger + "]";
    }
}
