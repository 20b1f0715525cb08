/*
 * Holds one response as a status code, a message and a single nested data object, and only exposes
 * them through getters. None of the classes has setters or constructors that take values, so their
 * private fields can only be filled from inside the class or by reflection. Any field that is
 * never set keeps the Java default: null for strings, lists and nested objects, and 0 for ints.
 * Callers walk down from getData() to the nested entities, so each step needs a null check.
 */
package com.pelrivex.zhuanli.chuangke.beans;

import java.util.List;

/**
 * Top-level wrapper: status is a primitive int, so a missing value reads as 0, while msg and data
 * read as null.
 */
public class JileiData {
    private int status;
    private String msg;
    /**
     * One object, not a list; the repeated records sit inside it as the info and artInfo lists.
     */
    private DataEntity data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * A wide, flat set of optional string fields plus three nested parts, info, pageInfo and
     * artInfo. Any one instance may have only a few of them set, and the rest stay null.
     */
    public static class DataEntity {
        private String pic;
        private String userid;
        private String username;
        private String phone;
        private String pay_password;
        private String zfb;
        private String z_nickname;
        private String title;
        private String content;
        private String name;
        private String nickname;
        /**
         * nikname is a separate field from nickname; setting one never fills the other.
         */
        private String nikname;
        private String avatar;
        /**
         * Values such as credit, dj_credit and free_credit are kept as String, so arithmetic needs
         * parsing first, and that parsing must cope with null or non-numeric text.
         */
        private String credit;
        private String dj_credit;
        private String free_credit;
        private String bank;
        /**
         * The *_num counters are also strings, so sorting them as text puts "10" before "9".
         */
        private String dfk_num;
        private String dfh_num;
        private String dsh_num;
        private String dpj_num;
        private String tui_num;
        private String share_id;
        private String pid;
        private String qrcode;
        private String cate;
        private String date;
        private String addr;
        private String introduction;
        private String keep;
        private String star;
        private String logo;
        private String poster;
        private String shop_num;
        private String goods_num;
        private String yueyuebili;
        private String thumb;
        private String goods_title;
        private String goods_thumb;
        private String zong_num;
        private String qishu;
        private String prize_num;
        private String num;
        private String end_time;
        private String kname;
        private String code;
        private String state;
        /**
         * The getters below hand back the stored list reference itself, so changes a caller makes
         * to the list are seen by every later reader of this bean.
         */
        private List<InfoEntity> info;
        private PageInfoEntity pageInfo;
        private List<ArtInfo> artInfo;

        public String getPic() {
            return pic;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getPay_password() {
            return pay_password;
        }

        public String getZfb() {
            return zfb;
        }

        public String getZ_nickname() {
            return z_nickname;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNikname() {
            return nikname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCredit() {
            return credit;
        }

        public String getDj_credit() {
            return dj_credit;
        }

        public String getFree_credit() {
            return free_credit;
        }

        public String getBank() {
            return bank;
        }

        public String getDfk_num() {
            return dfk_num;
        }

        public String getDfh_num() {
            return dfh_num;
        }

        public String getDsh_num() {
            return dsh_num;
        }

        public String getDpj_num() {
            return dpj_num;
        }

        public String getTui_num() {
            return tui_num;
        }

        public String getShare_id() {
            return share_id;
        }

        public String getPid() {
            return pid;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getCate() {
            return cate;
        }

        public String getDate() {
            return date;
        }

        public String getAddr() {
            return addr;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getKeep() {
            return keep;
        }

        public String getStar() {
            return star;
        }

        public String getLogo() {
            return logo;
        }

        public String getPoster() {
            return poster;
        }

        public String getShop_num() {
            return shop_num;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getYueyuebili() {
            return yueyuebili;
        }

        public String getThumb() {
            return thumb;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getZong_num() {
            return zong_num;
        }

        public String getQishu() {
            return qishu;
        }

        public String getPrize_num() {
            return prize_num;
        }

        public String getNum() {
            return num;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getKname() {
            return kname;
        }

        public String getCode() {
            return code;
        }

        public String getState() {
            return state;
        }

        public List<InfoEntity> getInfo() {
            return info;
        }

        public PageInfoEntity getPageInfo() {
            return pageInfo;
        }

        public List<ArtInfo> getArtInfo() {
            return artInfo;
        }

        /**
         * The field names keep their leading capital letter, so anything that maps values by field
         * name must use AcceptStation and AcceptTime exactly.
         */
        public static class InfoEntity {
            private String AcceptStation;
            private String AcceptTime;

            public String getAcceptStation() {
                return AcceptStation;
            }

            public String getAcceptTime() {
                return AcceptTime;
            }
        }

        /**
         * size is an int that defaults to 0, so a reported size of zero looks the same as one that
         * was never set.
         */
        public static class PageInfoEntity {
            private int size;

            public int getSize() {
                return size;
            }
        }

        /**
         * Holds an id and title pair. ArtInfo and InfoEntity both live inside DataEntity but are
         * independent types.
         */
        public static class ArtInfo {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
