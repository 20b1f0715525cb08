/*
 * Read-only holder of an int status and a data object carrying one string, str.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class CarSucc {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String str;

        public String getStr() {
            return str;
        }
    }
}
