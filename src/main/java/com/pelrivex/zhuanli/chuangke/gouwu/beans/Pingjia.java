/*
 * Holds a review list reply: a status and a list of entries. Each entry has a nested name part
 * (nickname, avatar), content, time, star and a list of picture strings. Entries have setters as
 * well as getters, so callers can change them after parsing.
 */
package com.pelrivex.zhuanli.chuangke.gouwu.beans;

import java.util.List;

public class Pingjia {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * name is an object here, not text, so the nickname is read through it.
         */
        private NameBean name;
        private String content;
        private String time;
        /**
         * star and time are text, so any arithmetic or ordering needs them parsed first.
         */
        private String star;
        /**
         * Null when the entry has no pictures, so check it before iterating.
         */
        private List<String> pic;

        public NameBean getName() {
            return name;
        }

        public void setName(NameBean name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public List<String> getPic() {
            return pic;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public static class NameBean {
            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
