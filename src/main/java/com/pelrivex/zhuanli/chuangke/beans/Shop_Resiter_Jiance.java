/*
 * Holds status, msg and id, an int step, and a list of id/name categories, all at the top level
 * with no nested data wrapper.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class Shop_Resiter_Jiance {
    private int status;
    private String msg;
    private String id;
    /**
     * step is an int that reads as 0 when unset, so zero cannot be told apart from a missing
     * value.
     */
    private int step;
    private List<CategoryBean> category;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public int getStep() {
        return step;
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

        public String getName() {
            return name;
        }
    }
}
