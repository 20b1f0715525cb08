/*
 * Response with an int status and data holding two strings, all_credit and order_num; numbers
 * arrive as text and need parsing before use.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class JifenData {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String all_credit;
        private String order_num;

        public String getAll_credit() {
            return all_credit;
        }

        public String getOrder_num() {
            return order_num;
        }
    }
}
