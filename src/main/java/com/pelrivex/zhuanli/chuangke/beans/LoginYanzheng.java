/*
 * Pairs an int status with a nested DataBean that has its own String status. The two are separate
 * values, and either can be unset.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class LoginYanzheng {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
