package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class TuijianssData {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int gid;
        private String username;
        private String avatar;
        private String register_time;
        private TjrBean tjr;

        public int getGid() {
            return gid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRegister_time() {
            return register_time;
        }

        public TjrBean getTjr() {
            return tjr;
        }

        public static class TjrBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
