package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

/**
 * Paged response: data holds a CreditBean summary, a PageInfoBean with the page size, and the list
 * of ContentBean records in content.
 */
public class JifenData2 {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CreditBean credit;
        private PageInfoBean pageInfo;
        private List<ContentBean> content;

        public CreditBean getCredit() {
            return credit;
        }

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * Two separate strings, credit and dj_credit; this class does not add or compare them.
         */
        public static class CreditBean {
            private String credit;
            private String dj_credit;

            public String getCredit() {
                return credit;
            }

            public String getDj_credit() {
                return dj_credit;
            }
        }

        /**
         * Page size as an int, the only numeric field in the data body.
         */
        public static class PageInfoBean {
            private int size;

            public int getSize() {
                return size;
            }
        }

        /**
         * One record with id, remark, time, type and credit, all strings; type is text, so checks
         * on it compare strings.
         */
        public static class ContentBean {
            private String id;
            private String remark;
            private String time;
            private String type;
            private String credit;

            public String getId() {
                return id;
            }

            public String getRemark() {
                return remark;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }

            public String getCredit() {
                return credit;
            }
        }
    }
}
