/*
 * Generic request envelope with write-only fields: a service name and a typed payload, which is
 * NullBean when there is no body.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * The request envelope: the service name and its data.
 */
public class RequestBean<T> {

    private String service;
    private T dataContent;

    public void setService(String service) {
        this.service = service;
    }

    public void setDataContent(T dataContent) {
        this.dataContent = dataContent;
    }
}
