/*
 * Holds the chosen province, city and area names and ids, plus gwc_tiaozhuan, as process-wide
 * static strings that all start empty.
 */
package com.pelrivex.zhuanli.chuangke.bases;

public class BendiData {
	public static String province="";
	public static String province_id="";
	public static String city="";
	public static String city_id="";
	public static String area="";
	public static String area_id="";
	
	public static String gwc_tiaozhuan="";
	
	 
}
