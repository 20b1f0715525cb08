/*
 * Holds a list of OrderGoods that can be set but not read back here.
 */
package com.pelrivex.zhuanli.chuangke.gouwu.adapters;

import java.util.List;

public class OrderShop {
    private List<OrderGoods> listGoods;

    public void setListGoods(List<OrderGoods> listGoods) {
        this.listGoods = listGoods;
    }
}
