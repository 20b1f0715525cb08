/*
 * Response with an int status and a list of DataBean blocks, each with a type, a value, a url and
 * a list of InfoBean entries. The code here does not branch on type; any meaning it has lies with
 * the reader of these objects.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class Huodong {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String value;
        private String url;
        private List<InfoBean> info;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getUrl() {
            return url;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        /**
         * One entry whose fields are all strings, holding logo, thumb, price, good_num, shop_num,
         * star, is_o2o and is_reputation together. One type serves every block, and fields a given
         * entry does not use stay null.
         */
        public static class InfoBean {
            private String id;
            private String name;
            private String logo;
            private String thumb;
            private String price;
            private String good_num;
            private String shop_num;
            private String star;
            private String is_o2o;
            private String is_reputation;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getThumb() {
                return thumb;
            }

            public String getPrice() {
                return price;
            }

            public String getGood_num() {
                return good_num;
            }

            public String getShop_num() {
                return shop_num;
            }

            public String getStar() {
                return star;
            }

            public String getIs_o2o() {
                return is_o2o;
            }

            public String getIs_reputation() {
                return is_reputation;
            }
        }
    }
}
