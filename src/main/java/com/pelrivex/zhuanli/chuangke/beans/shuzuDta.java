/*
 * Holds a status code and a list of entries, each with id, name, thumb and a nested goods_attr
 * whose only field, sellprice, is text. Only getters exist, so values stay at 0 or null unless
 * filled reflectively.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class shuzuDta {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String thumb;
        private GoodsAttrBean goods_attr;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public GoodsAttrBean getGoods_attr() {
            return goods_attr;
        }

        public static class GoodsAttrBean {
            private String sellprice;

            public String getSellprice() {
                return sellprice;
            }
        }
    }
}
