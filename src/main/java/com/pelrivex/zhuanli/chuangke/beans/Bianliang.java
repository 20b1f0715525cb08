/*
 * Static fields shared by the whole app: any class can read or overwrite them, and they keep their
 * values for the life of the process. jiance, shop_resiter and listedit start as objects; the
 * other fields start as null or 0.0.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.HashMap;
import java.util.Map;

public class Bianliang {
    public static String zfb;
    public static String z_nickname;
    public static DizhiData.DataEntity dizhiData;
    public static Shop_Resiter_Jiance jiance = new Shop_Resiter_Jiance();
    public static shop_resiter shop_resiter = new shop_resiter();
    public static String goods_attr_ids;
    public static String pay_num;
    public static String dengbiPrice;
    public static String yuuyePrice;
    public static Map<Integer, String> listedit = new HashMap<>();
    public static double Latitude;
    public static double Longitude;
}
