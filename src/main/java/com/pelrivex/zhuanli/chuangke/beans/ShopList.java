/*
 * Holds a list where each entry pairs goods_num and order_num counts with a nested ShopBean
 * describing the shop.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class ShopList {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The counts sit on the entry, outside the nested ShopBean, so reading all of a shop's data
     * touches both levels.
     */
    public static class DataBean {
        private String goods_num;
        private String order_num;
        private ShopBean shop;

        public String getGoods_num() {
            return goods_num;
        }

        public String getOrder_num() {
            return order_num;
        }

        public ShopBean getShop() {
            return shop;
        }

        /**
         * is_reputation and is_o2o are strings, not booleans, so checking them means comparing
         * text, and a null value equals no string.
         */
        public static class ShopBean {
            private String id;
            private String poster;
            private String name;
            private String shop_num;
            /**
             * star is text as well, so it needs parsing before it is used as a number.
             */
            private String star;
            private String introduction;
            private String is_reputation;
            private String is_o2o;

            public String getId() {
                return id;
            }

            public String getPoster() {
                return poster;
            }

            public String getName() {
                return name;
            }

            public String getShop_num() {
                return shop_num;
            }

            public String getStar() {
                return star;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getIs_reputation() {
                return is_reputation;
            }

            public String getIs_o2o() {
                return is_o2o;
            }
        }
    }
}
