/*
 * Response with an int status and data that pairs a page description, pageInfo, with the list of
 * goods, goodsInfo.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class DianpugoodList {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PageInfoBean pageInfo;
        private List<GoodsInfoBean> goodsInfo;

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public List<GoodsInfoBean> getGoodsInfo() {
            return goodsInfo;
        }

        /**
         * Only the size is read from the page description, as an int.
         */
        public static class PageInfoBean {
            private int size;

            public int getSize() {
                return size;
            }
        }

        /**
         * One goods entry with id, name, thumb and price, all strings, so price must be parsed
         * before any arithmetic.
         */
        public static class GoodsInfoBean {
            private String id;
            private String name;
            private String thumb;
            private String price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
