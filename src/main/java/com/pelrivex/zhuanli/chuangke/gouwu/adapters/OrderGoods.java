/*
 * Empty class with no fields or methods; OrderShop holds a list of it.
 */
package com.pelrivex.zhuanli.chuangke.gouwu.adapters;

public class OrderGoods {
}
