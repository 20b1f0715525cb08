/*
 * Minimal response holding only an int status and a message string.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class ErrorSM {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
