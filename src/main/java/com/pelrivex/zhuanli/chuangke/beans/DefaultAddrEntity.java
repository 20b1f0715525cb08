/*
 * Response for a single address: an int status, a message and a DataBean holding the record,
 * exposed through getters only.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class DefaultAddrEntity {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One address record, all strings: id, phone, realname, the province, city and area names kept
     * apart from the street line addr, and an extra text field str. Nothing here joins these parts
     * into one line.
     */
    public static class DataBean {
        private String id;
        private String phone;
        private String realname;
        private String province_name;
        private String city_name;
        private String area_name;
        private String addr;
        private String str;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealname() {
            return realname;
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

        public String getStr() {
            return str;
        }
    }
}
