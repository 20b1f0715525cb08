/*
 * Holds counters num, two and sum as strings next to a list of DataBean entries. Each entry has an
 * int gid, user strings and a nested TjrBean with a nickname.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class TuijianData {
    private int status;
    /**
     * These counters are text, so summing or comparing them needs parsing.
     */
    private String num;
    private String two;
    private String sum;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getNum() {
        return num;
    }

    public String getTwo() {
        return two;
    }

    public String getSum() {
        return sum;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * gid is a primitive int, so an unset value reads as 0.
         */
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

        /**
         * May be null, so getTjr().getNickname() needs a guard.
         */
        public static class TjrBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}
