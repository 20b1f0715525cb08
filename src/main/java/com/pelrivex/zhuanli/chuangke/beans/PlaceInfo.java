/*
 * Collects address and contact fields through setters only. With no getters, the values can be
 * read back only from inside the class or by reflection.
 */
package com.pelrivex.zhuanli.chuangke.beans;

public class PlaceInfo {
    private String name;
    private String youbian;
    private String phone;
    private String sheng;
    private String shi;
    private String qu;
    private String details;
    /**
     * A primitive boolean, so it stays false unless setIs_default(true) is called.
     */
    private boolean is_default;

    public void setName(String name) {
        this.name = name;
    }

    public void setYoubian(String youbian) {
        this.youbian = youbian;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}
