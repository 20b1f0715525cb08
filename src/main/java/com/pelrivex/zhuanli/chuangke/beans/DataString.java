/*
 * Response holding an int status, a message and a list of strings, all read through getters;
 * fields never set stay null, and status stays 0.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class DataString {
    private int status;
    private String msg;
    private List<String> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getData() {
        return data;
    }
}
