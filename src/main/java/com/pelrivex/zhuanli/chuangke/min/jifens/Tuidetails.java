/*
 * Holds a single data object for one refund record: id, type, status, is_set, number, content and
 * time as text, plus the order's goods title, price and count and the refund reason's title. There
 * is no status at the top level, only inside data. All members are getters, so values stay at 0 or
 * null unless filled reflectively.
 */
package com.pelrivex.zhuanli.chuangke.min.jifens;

public class Tuidetails {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String type;
        private String status;
        private String is_set;
        private String number;
        private String content;
        private String time;
        private GoodsOrderInfoBean goods_order_info;
        private RefundBean refund;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getIs_set() {
            return is_set;
        }

        public String getNumber() {
            return number;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public GoodsOrderInfoBean getGoods_order_info() {
            return goods_order_info;
        }

        public RefundBean getRefund() {
            return refund;
        }

        public static class GoodsOrderInfoBean {
            private String goods_title;
            private String price;
            /**
             * num is an int while price is text, so combining them needs price parsed first.
             */
            private int num;

            public String getGoods_title() {
                return goods_title;
            }

            public String getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }
        }

        public static class RefundBean {
            /**
             * reason is nested one level deeper, so reading its title needs both refund and reason
             * to be non-null.
             */
            private ReasonBean reason;

            public ReasonBean getReason() {
                return reason;
            }

            public static class ReasonBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
