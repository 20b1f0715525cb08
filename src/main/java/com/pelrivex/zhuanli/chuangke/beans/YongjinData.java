/*
 * Wraps one DataBean with num and yu_price strings and a list of ListBean rows. Each row holds an
 * order number, time, grade, yongjin and pay, all as strings.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class YongjinData {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String num;
        private String yu_price;
        private List<ListBean> list;

        public String getNum() {
            return num;
        }

        public String getYu_price() {
            return yu_price;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * yongjin and pay are strings, so totalling rows means parsing each one and handling null
         * or bad text.
         */
        public static class ListBean {
            private String goods_order_number;
            private String time;
            private String grade;
            private String yongjin;
            private String pay;

            public String getGoods_order_number() {
                return goods_order_number;
            }

            public String getTime() {
                return time;
            }

            public String getGrade() {
                return grade;
            }

            public String getYongjin() {
                return yongjin;
            }

            public String getPay() {
                return pay;
            }
        }
    }
}
