/*
 * Holds one decoded response: an int status plus a list of DataBean entries. Each entry has string
 * id, status and type values and a nested OrderBean that describes one ordered goods item. The
 * classes expose getters only, so their values are read through this API and never changed by it.
 */
package com.pelrivex.zhuanli.chuangke.min.others;

import java.util.List;

public class TuiBean {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry of the data list. Its status is a String, unlike the int status of the enclosing
     * response.
     */
    public static class DataBean {
        private String id;
        private String status;
        private String type;
        private OrderBean order;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public OrderBean getOrder() {
            return order;
        }

        /**
         * Price and quantity are kept as strings, so the caller has to parse them before doing any
         * arithmetic.
         */
        public static class OrderBean {
            private String price;
            private String num;
            private String goods_title;
            private String goods_attr_values;
            private String goods_thumb;
            private String goods_order_number;

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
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

            public String getGoods_order_number() {
                return goods_order_number;
            }
        }
    }
}
