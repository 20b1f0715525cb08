/*
 * Carries a reply with a message, an id and a list of categories, each an id and name pair.
 * Shop_Resiter_name stores the whole reply in Bianliang.shop_resiter after a successful submit.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class shop_resiter {
    private String msg;
    private String id;
    /**
     * Null when the reply has no category list.
     */
    private List<CategoryBean> category;

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public static class CategoryBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
