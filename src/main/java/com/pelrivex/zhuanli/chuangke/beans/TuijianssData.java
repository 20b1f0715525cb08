/*
 * Reuses TuijianData.DataBean as its list element type, so any change to that nested class changes
 * this bean too; it has no counters of its own.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class TuijianssData {
    private int status;
    private List<TuijianData.DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<TuijianData.DataBean> getData() {
        return data;
    }
}
