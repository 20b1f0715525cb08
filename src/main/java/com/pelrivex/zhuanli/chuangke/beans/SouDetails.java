/*
 * Wraps one DataBean holding a goods_list and a CategoryBean. The CategoryBean splits categories
 * into three lists, one, two and three, that all use the same OneBean id/name type.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class SouDetails {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GoodsListBean> goods_list;
        private CategoryBean category;

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public CategoryBean getCategory() {
            return category;
        }

        /**
         * sellprice is a string, so numeric sorting or totals need parsing first.
         */
        public static class GoodsListBean {
            private String id;
            private String name;
            private String thumb;
            private String sellprice;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getSellprice() {
                return sellprice;
            }
        }

        /**
         * The three lists are independent fields; nothing here links an entry in two to a parent
         * in one.
         */
        public static class CategoryBean {
            private List<OneBean> one;
            private List<OneBean> two;
            private List<OneBean> three;

            public List<OneBean> getOne() {
                return one;
            }

            public List<OneBean> getTwo() {
                return two;
            }

            public List<OneBean> getThree() {
                return three;
            }

            /**
             * The same type is used for every level, so an element does not record which list it
             * came from.
             */
            public static class OneBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
