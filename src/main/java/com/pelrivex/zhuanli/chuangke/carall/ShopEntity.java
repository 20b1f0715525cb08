/*
 * Wraps a list of GoodsEntity replies and offers only a setter.
 */
package com.pelrivex.zhuanli.chuangke.carall;

import java.util.List;

public class ShopEntity {
    private List<GoodsEntity> goodsEntities;

    public void setGoodsEntities(List<GoodsEntity> goodsEntities) {
        this.goodsEntities = goodsEntities;
    }
}
