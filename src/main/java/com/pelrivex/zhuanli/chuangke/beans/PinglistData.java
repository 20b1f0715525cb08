/*
 * Wraps one DataBean that has order-level ids (id, shop_id, user_id) and a list of goods lines,
 * each with its own id, goods_id, title, thumb and price.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class PinglistData {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The id here belongs to the outer record; each GoodsOrderInfoBean has a separate id and a
     * goods_id as well.
     */
    public static class DataBean {
        private String id;
        private String shop_id;
        private String user_id;
        private List<GoodsOrderInfoBean> goods_order_info;

        public String getId() {
            return id;
        }

        public String getShop_id() {
            return shop_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public List<GoodsOrderInfoBean> getGoods_order_info() {
            return goods_order_info;
        }

        /**
         * price is a string, so comparing or totalling prices needs parsing.
         */
        public static class GoodsOrderInfoBean {
            private String id;
            private String goods_id;
            private String goods_title;
            private String goods_thumb;
            private String price;

            public String getId() {
                return id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
