/*
 * Holds an int status and a plain string data value, with no nested object.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class Soumoren {
    private int status;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
