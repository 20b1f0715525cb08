/*
 * Detail response for one goods item: an int status, a message and a DataBean that gathers stock
 * and prices, the item info, attribute groups, pictures, shop info, a day entry and one comment.
 * sellprice, yuyueprice and stock appear both on DataBean and again inside PriceBean. Nothing here
 * keeps the two copies in step, so readers must pick one consistently.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class GoodsData {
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
     * Top-level body; price is a nested PriceBean object rather than a string, while sellprice and
     * yuyueprice beside it are plain strings.
     */
    public static class DataBean {
        private String stock;
        private String sellprice;
        private String yuyueprice;
        private String str;
        private String keep;
        private PriceBean price;
        private InfoBean info;
        private List<AttrBean> attr;
        private List<PicBean> pic;
        private ShopInfoBean shop_info;
        private DayBean day;
        private CommentBean comment;

        public String getStock() {
            return stock;
        }

        public String getSellprice() {
            return sellprice;
        }

        public String getYuyueprice() {
            return yuyueprice;
        }

        public String getStr() {
            return str;
        }

        public String getKeep() {
            return keep;
        }

        public PriceBean getPrice() {
            return price;
        }

        public InfoBean getInfo() {
            return info;
        }

        public List<AttrBean> getAttr() {
            return attr;
        }

        public List<PicBean> getPic() {
            return pic;
        }

        public ShopInfoBean getShop_info() {
            return shop_info;
        }

        public DayBean getDay() {
            return day;
        }

        public CommentBean getComment() {
            return comment;
        }

        /**
         * All six price and stock values are strings, so any sum or comparison needs parsing
         * first, and a malformed value only shows up then.
         */
        public static class PriceBean {
            private String sellprice;
            private String yuyueprice;
            private String outprice;
            private String market_price;
            private String chengben_price;
            private String stock;

            public String getSellprice() {
                return sellprice;
            }

            public String getYuyueprice() {
                return yuyueprice;
            }

            public String getOutprice() {
                return outprice;
            }

            public String getMarket_price() {
                return market_price;
            }

            public String getChengben_price() {
                return chengben_price;
            }

            public String getStock() {
                return stock;
            }
        }

        /**
         * Item details, all as strings; is_xuni is text, not a boolean, and content is stored as
         * received with no parsing here.
         */
        public static class InfoBean {
            private String id;
            private String name;
            private String pay_type;
            private String xiangou;
            private String thumb;
            private String sell_num;
            private String is_xuni;
            private String content;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getXiangou() {
                return xiangou;
            }

            public String getThumb() {
                return thumb;
            }

            public String getSell_num() {
                return sell_num;
            }

            public String getIs_xuni() {
                return is_xuni;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * One attribute group: a name plus a list of AttrValuesBean, each pairing an id with a
         * value string; the list order is whatever was parsed.
         */
        public static class AttrBean {
            private String name;
            private List<AttrValuesBean> attrValues;

            public String getName() {
                return name;
            }

            public List<AttrValuesBean> getAttrValues() {
                return attrValues;
            }

            /**
             * Each value has its own id string, while the attribute group above has only a name
             * and no id.
             */
            public static class AttrValuesBean {
                private String id;
                private String value;

                public String getId() {
                    return id;
                }

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * One picture, reduced to a url string; a goods item carries a list of these in pic.
         */
        public static class PicBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /**
         * Shop summary nested under shop_info; star, is_o2o and is_reputation are strings, as are
         * qq and account.
         */
        public static class ShopInfoBean {
            private String id;
            private String logo;
            private String name;
            private String introduction;
            private String account;
            private String qq;
            private String star;
            private String is_o2o;
            private String is_reputation;

            public String getId() {
                return id;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getAccount() {
                return account;
            }

            public String getQq() {
                return qq;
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

        /**
         * Two strings, day and zh, read as they arrive; this class gives them no further
         * structure.
         */
        public static class DayBean {
            private String day;
            private String zh;

            public String getDay() {
                return day;
            }

            public String getZh() {
                return zh;
            }
        }

        /**
         * A single comment object, not a list, with content, star, time, nickname, avatar and
         * picture strings; it stays null if never filled.
         */
        public static class CommentBean {
            private String content;
            private String star;
            private String time;
            private String nickname;
            private String avatar;
            /**
             * pic here is a list of plain strings, unlike DataBean.pic, which holds PicBean
             * objects.
             */
            private List<String> pic;

            public String getContent() {
                return content;
            }

            public String getStar() {
                return star;
            }

            public String getTime() {
                return time;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public List<String> getPic() {
                return pic;
            }
        }
    }
}
