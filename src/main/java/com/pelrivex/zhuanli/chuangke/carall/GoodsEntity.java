/*
 * Models the cart reply that ShopAdapter renders: a status, then one DataBean per shop holding its
 * name and a shopping_cart list of items. Each item carries id, name, thumb, num, type and two
 * prices as strings. It also carries a client-side checked flag, which ShopAdapter reads and flips
 * to drive selection, totals and deletion.
 */
package com.pelrivex.zhuanli.chuangke.carall;

import java.util.List;

public class GoodsEntity {
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private List<ShoppingCartBean> shopping_cart;

        public String getName() {
            return name;
        }

        public List<ShoppingCartBean> getShopping_cart() {
            return shopping_cart;
        }

        public static class ShoppingCartBean {
            private String id;
            private String name;
            private String thumb;
            /**
             * num is text, and ShopAdapter shows it as x followed by this value.
             */
            private String num;
            /**
             * ShopAdapter shows yuyueprice when type equals 2 and sellprice for any other value,
             * null included.
             */
            private String type;
            private String sellprice;
            private String yuyueprice;
            // Selection state kept on the client; transient, so Gson neither expects nor fills it.
            private transient boolean checked;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getNum() {
                return num;
            }

            public String getType() {
                return type;
            }

            public String getSellprice() {
                return sellprice;
            }

            public String getYuyueprice() {
                return yuyueprice;
            }

            public boolean isChecked() {
                return checked;
            }

            /**
             * Set only by the client, and false on every freshly parsed item, so loading new data
             * clears all selections.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
