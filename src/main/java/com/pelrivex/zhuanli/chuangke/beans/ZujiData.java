/*
 * Holds a reply with an int status, an int num and a list of entries. Each entry pairs a goods_id
 * with a goods part (name, thumb) and a price part (sellprice). There are no setters or
 * constructors, so every field stays at its default, 0 or null, unless filled reflectively, for
 * example by a JSON parser.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class ZujiData {
    private int status;
    private int num;
    /**
     * Null when the reply carries no list, so callers must check before iterating.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public int getNum() {
        return num;
    }
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goods_id;
        private GoodsBean goods;
        private PriceBean price;

        public String getGoods_id() {
            return goods_id;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public PriceBean getPrice() {
            return price;
        }

        public static class GoodsBean {
            private String name;
            private String thumb;

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }
        }

        public static class PriceBean {
            /**
             * The price is kept as text, not as a number.
             */
            private String sellprice;

            public String getSellprice() {
                return sellprice;
            }
        }
    }
}
