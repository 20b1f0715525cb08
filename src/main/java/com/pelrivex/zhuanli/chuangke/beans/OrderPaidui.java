/*
 * Wraps a single DataBean whose only content is the orderInfo list. Reading an item therefore goes
 * status check, then getData(), then getOrderInfo(), and each of those steps can return null.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class OrderPaidui {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * This extra layer exists only to hold the list; getOrderInfo() returns the stored reference.
     */
    public static class DataBean {
        private List<OrderInfoBean> orderInfo;

        public List<OrderInfoBean> getOrderInfo() {
            return orderInfo;
        }

        /**
         * Shop and goods details are flattened into plain string fields here, such as shop_name
         * and goods_title, rather than nested objects.
         */
        public static class OrderInfoBean {
            private String status;
            private String price;
            private String out_credit;
            private String shop_name;
            private String goods_num;
            private String goods_title;
            private String goods_attr_values;
            private String goods_thumb;

            public String getStatus() {
                return status;
            }

            public String getPrice() {
                return price;
            }

            public String getOut_credit() {
                return out_credit;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getGoods_attr_values() {
                return goods_attr_values;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}
