/*
 * Same status and message shape as MessageDate, but data is a single DataBean with only title and
 * content, not a list.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class MessageDateDe {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
