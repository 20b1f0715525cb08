/*
 * Response with an int status and a list of DataEntity records. DataEntity carries shop-style,
 * goods-style, address and bank fields side by side. Bianliang.dizhiData holds one of these
 * records, where any class can read it.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.io.Serializable;
import java.util.List;

public class DizhiData {
    private int status;
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Implements Serializable so a record can travel in an Intent or Bundle; every field is a
     * String, so nothing else needs to be serializable. No serialVersionUID is declared, so the
     * runtime derives one from the class shape, and adding or removing a field makes older
     * serialized copies unreadable.
     */
    public static class DataEntity implements Serializable {
        private String id;
        private String name;
        private String title;
        private String pic;
        private String logo;
        private String shop_num;
        private String good_num;
        private String star;
        private String cate;
        private String range;
        private String is_reputation;
        private String is_o2o;
        private String thumb;
        private String sellprice;
        private String status;
        private String realname;
        private String phone;
        /**
         * province, city and area sit beside province_name, city_name and area_name; the class
         * keeps both forms and does not link them.
         */
        private String province;
        private String city;
        private String area;
        private String province_name;
        private String city_name;
        private String area_name;
        private String addr;
        private String code;
        private String postage;
        /**
         * bankname and card live in the same record as the address and shop fields; a response
         * fills whichever subset it sends, and the rest stay null.
         */
        private String bankname;
        private String card;
        /**
         * region_id and region_name are a further id and name pair next to the province, city and
         * area fields.
         */
        private String region_id;
        private String region_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getLogo() {
            return logo;
        }

        public String getShop_num() {
            return shop_num;
        }

        public String getGood_num() {
            return good_num;
        }

        public String getStar() {
            return star;
        }

        public String getCate() {
            return cate;
        }

        public String getRange() {
            return range;
        }

        public String getIs_reputation() {
            return is_reputation;
        }

        public String getIs_o2o() {
            return is_o2o;
        }

        public String getThumb() {
            return thumb;
        }

        public String getSellprice() {
            return sellprice;
        }

        public String getStatus() {
            return status;
        }

        public String getRealname() {
            return realname;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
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

        public String getCode() {
            return code;
        }

        public String getPostage() {
            return postage;
        }

        public String getBankname() {
            return bankname;
        }

        public String getCard() {
            return card;
        }

        public String getRegion_id() {
            return region_id;
        }

        public String getRegion_name() {
            return region_name;
        }
    }
}
