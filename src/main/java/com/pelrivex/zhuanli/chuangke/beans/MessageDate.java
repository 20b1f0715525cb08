/*
 * Holds a status, a message and a top-level id, plus a list of DataBean items that each carry
 * their own id, uid, title, content and c_time strings.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class MessageDate {
    private int status;
    private String msg;
    /**
     * This top-level id is separate from the id held in each DataBean.
     */
    private String id;
    /**
     * Stays null if no list was set; an empty list and a missing one have to be told apart by the
     * caller.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String uid;
        private String title;
        private String content;
        private String c_time;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getC_time() {
            return c_time;
        }
    }
}
