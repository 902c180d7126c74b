/*
 * Plain mutable holder for an error reply: a numeric status, a system message, a client message,
 * the request text and a log key. Each has its own getter and setter with no checks, and
 * statusCode reads 0 until it is set.
 */
package com.quaratia.fair.sdk.otherlogin.common.bean;

public class ErrorData {
    private int statusCode;
    private String sysMessage;
    private String clientMessage;
    private String request;
    private String logKey;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getSysMessage() {
        return sysMessage;
    }

    public void setSysMessage(String sysMessage) {
        this.sysMessage = sysMessage;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public void setClientMessage(String clientMessage) {
        this.clientMessage = clientMessage;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }
}
