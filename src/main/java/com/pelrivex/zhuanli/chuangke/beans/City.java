/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class City {
}
