/*
 * Unlike most of the other beans, status is a String, so checking it means comparing text rather
 * than ints. The nested DataBean holds string balances, a list of bank entries and one service
 * object.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

public class TixianData {
    /**
     * A null or differently formatted status string matches no expected value.
     */
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String credit;
        private String dj_credit;
        private String zfb;
        private String z_nickname;
        /**
         * bank is a list of BankBean here, while JileiData.DataEntity keeps bank as a single
         * String.
         */
        private List<BankBean> bank;
        private ServiceBean service;

        public String getCredit() {
            return credit;
        }

        public String getDj_credit() {
            return dj_credit;
        }

        public String getZfb() {
            return zfb;
        }

        public String getZ_nickname() {
            return z_nickname;
        }

        public List<BankBean> getBank() {
            return bank;
        }

        public ServiceBean getService() {
            return service;
        }

        public static class BankBean {
            private String realname;
            private String card;
            private String bankname;

            public String getRealname() {
                return realname;
            }

            public String getCard() {
                return card;
            }

            public String getBankname() {
                return bankname;
            }
        }

        /**
         * A separate object from the user's own zfb and bank values on DataBean, with its own
         * nikname, bank, zfb and phone strings.
         */
        public static class ServiceBean {
            private String nikname;
            private String bank;
            private String zfb;
            private String phone;

            public String getNikname() {
                return nikname;
            }

            public String getBank() {
                return bank;
            }

            public String getZfb() {
                return zfb;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
