/*
 * Holds a list of order entries plus a separate th object with day and num strings. Each entry
 * nests an optional shop and a list of per-item lines.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class OrderData {
    private int status;
    private List<DataEntity> data;
    /**
     * th sits beside the data list rather than inside any entry, so it applies to the whole
     * response.
     */
    private ThEntity th;

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public ThEntity getTh() {
        return th;
    }

    public static class ThEntity {
        private String day;
        private String num;

        public String getDay() {
            return day;
        }

        public String getNum() {
            return num;
        }
    }

    /**
     * The status here is a String, unlike the int status on OrderData, so the two are compared in
     * different ways.
     */
    public static class DataEntity {
        private String id;
        private String pay_price;
        private String postage;
        private String count;
        private String status;
        /**
         * The is_* fields are strings rather than booleans, so they are tested by text comparison
         * and a null value matches nothing.
         */
        private String is_xuni;
        private String is_commit;
        private String commit;
        private String is_yue;
        private String is_dong;
        /**
         * shop is a nested object that may be null, so reading getShop().getName() needs a guard.
         */
        private ShopEntity shop;
        /**
         * Each element is one line in the order, with its own price and num strings. A total has
         * to be summed by parsing those strings.
         */
        private List<GoodsOrderInfoEntity> goods_order_info;

        public String getId() {
            return id;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getPostage() {
            return postage;
        }

        public String getCount() {
            return count;
        }

        public String getStatus() {
            return status;
        }

        public String getIs_xuni() {
            return is_xuni;
        }

        public String getIs_commit() {
            return is_commit;
        }

        public String getCommit() {
            return commit;
        }

        public String getIs_yue() {
            return is_yue;
        }

        public String getIs_dong() {
            return is_dong;
        }

        public ShopEntity getShop() {
            return shop;
        }

        public List<GoodsOrderInfoEntity> getGoods_order_info() {
            return goods_order_info;
        }

        public static class ShopEntity {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class GoodsOrderInfoEntity {
            private String goods_title;
            private String goods_thumb;
            private String price;
            private String num;
            private String goods_attr_values;

            public String getGoods_title() {
                return goods_title;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getGoods_attr_values() {
                return goods_attr_values;
            }
        }
    }
}
