/*
 * Category tree response: data lists first-level DataBean entries, which Fenlei_Adapter shows by
 * name, and each entry lists its ChildBean entries under child.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class FenleiDate {
    private int status;
    private String msg;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private List<ChildBean> child;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        /**
         * Second-level entry with id, name and a picture string; picture is not turned into a URL
         * here.
         */
        public static class ChildBean {
            private String id;
            private String name;
            private String picture;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }
        }
    }
}
