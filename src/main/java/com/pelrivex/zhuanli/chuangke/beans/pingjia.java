/*
 * Mutable holder for one pingjia record: shop, user, goods and order ids, a name, content text, up
 * to three image_put strings, the ints images and pingfen, an imageUri and a money string. Every
 * field has a setter, so callers build the record step by step, and every field except content
 * also has a getter.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class pingjia {
    private String id;
    private String shop_id;
    private String user_id;
    private String goods_id;
    private String order_id;
    private String name;
    private String content;
    /**
     * The three image_put fields start as empty strings rather than null, so reading one that was
     * never set returns text instead of null.
     */
    private String image_put1 = "";
    private String image_put2 = "";
    private String image_put3 = "";
    /**
     * images and pingfen default to 0 until they are set.
     */
    private int images;
    private int pingfen;
    /**
     * imageUri and money are plain strings; nothing here checks their format.
     */
    private String imageUri;
    private String money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_put1() {
        return image_put1;
    }

    public void setImage_put1(String image_put1) {
        this.image_put1 = image_put1;
    }

    public String getImage_put2() {
        return image_put2;
    }

    public void setImage_put2(String image_put2) {
        this.image_put2 = image_put2;
    }

    public String getImage_put3() {
        return image_put3;
    }

    public void setImage_put3(String image_put3) {
        this.image_put3 = image_put3;
    }

    public int getImages() {
        return images;
    }

    public void setImages(int images) {
        this.images = images;
    }

    public int getPingfen() {
        return pingfen;
    }

    public void setPingfen(int pingfen) {
        this.pingfen = pingfen;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
