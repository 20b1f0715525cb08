/*
 * Wraps one DataBean that mixes float amounts, several string amounts and flags, and a goods_list
 * of line items.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class OrderSure {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String str;
        /**
         * postage and price are primitive floats, so they read as 0.0 when unset. A float keeps
         * only about 7 significant digits: 16777217 is stored as 16777216.
         */
        private float postage;
        private float price;
        /**
         * The remaining amounts are Strings, so adding them to the float fields needs parsing
         * first.
         */
        private String dongjie_pay;
        private String shouxu;
        private String shengyu_credit;
        private String is_dongjie;
        /**
         * order_ids is a single string rather than a list, so any splitting into separate ids is
         * left to the caller.
         */
        private String order_ids;
        private String zong_price;
        private List<GoodsListBean> goods_list;

        public String getStr() {
            return str;
        }

        public float getPostage() {
            return postage;
        }

        public float getPrice() {
            return price;
        }

        public String getDongjie_pay() {
            return dongjie_pay;
        }

        public String getShouxu() {
            return shouxu;
        }

        public String getShengyu_credit() {
            return shengyu_credit;
        }

        public String getIs_dongjie() {
            return is_dongjie;
        }

        public String getOrder_ids() {
            return order_ids;
        }

        public String getZong_price() {
            return zong_price;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        /**
         * Each item carries both sellprice and yuyueprice as separate strings, plus pay_type,
         * which the caller uses to pick the price.
         */
        public static class GoodsListBean {
            private String name;
            private String thumb;
            private String pay_type;
            private String sellprice;
            private String yuyueprice;
            private String num;

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getSellprice() {
                return sellprice;
            }

            public String getYuyueprice() {
                return yuyueprice;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
