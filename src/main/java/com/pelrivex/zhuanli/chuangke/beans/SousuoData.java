/*
 * Wraps one DataBean holding a goodsInfo list and a PageInfoBean whose int size defaults to 0 when
 * unset.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class SousuoData {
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

    public static class DataBean {
        private List<GoodsInfoBean> goodsInfo;
        private PageInfoBean pageInfo;

        public List<GoodsInfoBean> getGoodsInfo() {
            return goodsInfo;
        }

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        /**
         * This bean uses good_num, not goods_num as other beans do, so any name-based mapping has
         * to use this exact spelling.
         */
        public static class GoodsInfoBean {
            private String id;
            private String name;
            private String cate;
            private String logo;
            private String thumb;
            /**
             * price and star are strings, so ordering results by them as text would put "10"
             * before "9".
             */
            private String price;
            private String good_num;
            private String shop_num;
            private String star;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCate() {
                return cate;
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
        }

        /**
         * A separate type from JileiData's PageInfoEntity, though it has the same single int size
         * field.
         */
        public static class PageInfoBean {
            private int size;

            public int getSize() {
                return size;
            }
        }
    }
}
