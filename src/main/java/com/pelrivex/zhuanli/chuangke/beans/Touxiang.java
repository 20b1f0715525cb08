/*
 * Wraps one DataBean of five strings (nickname, url, button, phone, avatar), read through
 * getData() after checking the int status.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class Touxiang {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String url;
        private String button;
        private String phone;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getUrl() {
            return url;
        }

        public String getButton() {
            return button;
        }

        public String getPhone() {
            return phone;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
