/*
 * Detail response for one order: an int status, a message and a DataEntity with the order's
 * totals, address, status text, the *_time fields and the goods lines in goods_order_info. Apart
 * from that list, every nested field is a string, so numbers and times need parsing by the reader.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class DingdanXqData {
    private int status;
    private String msg;
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Flat record of one order; the address is split into province_name, city_name, area_name and
     * addr, with the contact in name and phone.
     */
    public static class DataEntity {
        private String order_num;
        private String count;
        private String pay_price;
        private String price;
        private String postage;
        private String province_name;
        private String city_name;
        private String area_name;
        private String addr;
        private String phone;
        private String name;
        /**
         * status here is a String, unlike the int status on the outer response; the two are
         * separate values.
         */
        private String status;
        private String remark;
        /**
         * The is_ fields are strings rather than booleans, so any check on them compares text.
         */
        private String is_yue;
        private String is_dong;
        private String is_xuni;
        /**
         * day and the four _time fields are kept as raw strings; this class applies no format or
         * time zone.
         */
        private String day;
        private String add_time;
        private String pay_time;
        private String fahuo_time;
        private String shou_time;
        private String is_commit;
        private String commit;
        /**
         * One entry per goods line of the order; it stays null if never filled.
         */
        private List<GoodsOrderInfoEntity> goods_order_info;

        public String getOrder_num() {
            return order_num;
        }

        public String getCount() {
            return count;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getPrice() {
            return price;
        }

        public String getPostage() {
            return postage;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getAddr() {
            return addr;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getRemark() {
            return remark;
        }

        public String getIs_yue() {
            return is_yue;
        }

        public String getIs_dong() {
            return is_dong;
        }

        public String getIs_xuni() {
            return is_xuni;
        }

        public String getDay() {
            return day;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getFahuo_time() {
            return fahuo_time;
        }

        public String getShou_time() {
            return shou_time;
        }

        public String getIs_commit() {
            return is_commit;
        }

        public String getCommit() {
            return commit;
        }

        public List<GoodsOrderInfoEntity> getGoods_order_info() {
            return goods_order_info;
        }

        /**
         * One goods line with its own id apart from goods_id, plus title, thumb, price, num and
         * goods_attr_values, all kept as strings.
         */
        public static class GoodsOrderInfoEntity {
            private String id;
            private String goods_id;
            private String goods_title;
            private String goods_thumb;
            private String price;
            private String num;
            private String goods_attr_values;
            /**
             * Each line has its own status string besides the order-level status in DataEntity.
             */
            private String status;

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

            public String getNum() {
                return num;
            }

            public String getGoods_attr_values() {
                return goods_attr_values;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
