/*
 * Unlike OrderPaidui, data is a list of DataBean directly, with no wrapper object in between.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class OrderPaiduiO2o {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry has shop-level strings (name, logo, shop_num, cateids) next to pay_money and
     * out_credit. The money values are text and must be parsed before any arithmetic.
     */
    public static class DataBean {
        private String status;
        private String out_credit;
        private String name;
        private String pay_money;
        private String shop_num;
        private String cateids;
        private String logo;

        public String getStatus() {
            return status;
        }

        public String getOut_credit() {
            return out_credit;
        }

        public String getName() {
            return name;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getShop_num() {
            return shop_num;
        }

        public String getCateids() {
            return cateids;
        }

        public String getLogo() {
            return logo;
        }
    }
}
