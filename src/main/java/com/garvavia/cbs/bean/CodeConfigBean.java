/*
 * Holds configuration as one flat set of strings plus three nested groups: a list of PicBean for
 * GUIDED_IMG, one ShareBean, and a VersionBean that wraps a VersionDetialBean under ANDROID. Every
 * field is a reference that stays null until its setter runs, and no setter checks or converts its
 * input. The nested types are non-static inner classes, so each instance is tied to an enclosing
 * CodeConfigBean, and a VersionDetialBean is also tied to a VersionBean. toString reaches into the
 * nested groups through their own toString methods.
 */
package com.garvavia.cbs.bean;

import java.util.List;

public class CodeConfigBean {
    /**
     * WS_MD5 and TC_MD5 also appear in ConfigBean; here they are only stored and returned, never
     * computed or compared.
     */
    private String WS_MD5;
    private String TC_MD5;
    /**
     * The string fields hold values exactly as set; an empty or malformed value reaches callers
     * unchanged.
     */
    private String INDEX_URL;
    private String COURSE;
    private String INFORMATION;
    private String SETACCOUNT_URL;
    private String MY_ORDER;
    private String MY_CERT;
    private String MY_COLLECT;
    private String ONLINE_SERVICE;
    private String FAQ;
    private String ABOUT_URL;
    private String AVATAR;
    private String E_INVOICE;
    private String S_INVOICE;
    private String REGISTER;
    private String ACCOUNTSECURITY;
    private String MODIFYPASSWORD;


    /**
     * Two levels deep: reading the version detail means getVERSIONUPDATE().getANDROID(), and
     * either step can return null, so each level needs a check.
     */
    private VersionBean VERSIONUPDATE;
    private List<PicBean> GUIDED_IMG;
    /**
     * The only lower-case field here, and one of those that toString leaves out.
     */
    private ShareBean share;
    private String R_AGR; // 用户协议
    private String STUDY_RECORD_URL; // 学习记录
    private String SEARCH_URL;

	private String BOOK_INFORMATION;//课程公告详情地址
	private String COURSE_INFORMATION;//公告详情地址
	private String EXERCISE_URL;//答题地址

	private String MESSAGE_URL;//消息中心

	private String COPYRIGHT;//版权保护

    private String COURSE_EXERCISE_URL;//在线考试接口
    private String COURSE_BOOK_URL;//课程书籍接口

    /**
     * A String rather than a boolean, so callers decide which text counts as shown; it is null
     * until set.
     */
    private String SHOW_MY_ORDER;//在我的订单中是否显示
    public String getSHOW_MY_ORDER() {
		return SHOW_MY_ORDER;
	}

	/**
	 * The parameter differs from the field only in letter case, so the bare assignment reaches the
	 * field; naming the parameter SHOW_MY_ORDER exactly would shadow the field and turn this into
	 * a self-assignment.
	 */
	public void setSHOW_MY_ORDER(String sHOW_MY_ORDER) {
		SHOW_MY_ORDER = sHOW_MY_ORDER;
	}
	public String getCOURSE_EXERCISE_URL() {
		return COURSE_EXERCISE_URL;
	}

	public void setCOURSE_EXERCISE_URL(String cOURSE_EXERCISE_URL) {
		COURSE_EXERCISE_URL = cOURSE_EXERCISE_URL;
	}
	public String getCOURSE_BOOK_URL() {
		return COURSE_BOOK_URL;
	}

	public void setCOURSE_BOOK_URL(String cOURSE_BOOK_URL) {
		COURSE_BOOK_URL = cOURSE_BOOK_URL;
	}
	public String getEXERCISE_URL() {
		return EXERCISE_URL;
	}

	public void setEXERCISE_URL(String eXERCISE_URL) {
		EXERCISE_URL = eXERCISE_URL;
	}

	public String getMESSAGE_URL() {
		return MESSAGE_URL;
	}

	public void setMESSAGE_URL(String mESSAGE_URL) {
		MESSAGE_URL = mESSAGE_URL;
	}

	public String getCOPYRIGHT() {
		return COPYRIGHT;
	}

	public void setCOPYRIGHT(String cOPYRIGHT) {
		COPYRIGHT = cOPYRIGHT;
	}

	public String getCOURSE_INFORMATION() {
		return COURSE_INFORMATION;
	}

	public void setCOURSE_INFORMATION(String cOURSE_INFORMATION) {
		COURSE_INFORMATION = cOURSE_INFORMATION;
	}
	public String getBOOK_INFORMATION() {
		return BOOK_INFORMATION;
	}

	public void setBOOK_INFORMATION(String bOOK_INFORMATION) {
		BOOK_INFORMATION = bOOK_INFORMATION;
	}

	public String getACCOUNTSECURITY() {
		return ACCOUNTSECURITY;
	}

	public void setACCOUNTSECURITY(String aCCOUNTSECURITY) {
		ACCOUNTSECURITY = aCCOUNTSECURITY;
	}

	public String getMODIFYPASSWORD() {
		return MODIFYPASSWORD;
	}

	public void setMODIFYPASSWORD(String mODIFYPASSWORD) {
		MODIFYPASSWORD = mODIFYPASSWORD;
	}

    public String getWS_MD5() {
        return WS_MD5;
    }

    /**
     * Here the parameter has the field's exact name, so the this. prefix is what makes the value
     * reach the field.
     */
    public void setWS_MD5(String WS_MD5) {
        this.WS_MD5 = WS_MD5;
    }

    public String getTC_MD5() {
        return TC_MD5;
    }

    public void setTC_MD5(String TC_MD5) {
        this.TC_MD5 = TC_MD5;
    }

    public String getINDEX_URL() {
        return INDEX_URL;
    }

    public void setINDEX_URL(String INDEX_URL) {
        this.INDEX_URL = INDEX_URL;
    }

    public String getCOURSE() {
        return COURSE;
    }

    public void setCOURSE(String COURSE) {
        this.COURSE = COURSE;
    }

    public String getINFORMATION() {
        return INFORMATION;
    }

    public void setINFORMATION(String INFORMATION) {
        this.INFORMATION = INFORMATION;
    }

    public String getSETACCOUNT_URL() {
        return SETACCOUNT_URL;
    }

    public void setSETACCOUNT_URL(String SETACCOUNT_URL) {
        this.SETACCOUNT_URL = SETACCOUNT_URL;
    }

    public String getMY_ORDER() {
        return MY_ORDER;
    }

    public void setMY_ORDER(String MY_ORDER) {
        this.MY_ORDER = MY_ORDER;
    }

    public String getMY_CERT() {
        return MY_CERT;
    }

    public void setMY_CERT(String MY_CERT) {
        this.MY_CERT = MY_CERT;
    }

    public String getMY_COLLECT() {
        return MY_COLLECT;
    }

    public void setMY_COLLECT(String MY_COLLECT) {
        this.MY_COLLECT = MY_COLLECT;
    }

    public String getONLINE_SERVICE() {
        return ONLINE_SERVICE;
    }

    public void setONLINE_SERVICE(String ONLINE_SERVICE) {
        this.ONLINE_SERVICE = ONLINE_SERVICE;
    }

    public String getFAQ() {
        return FAQ;
    }

    public void setFAQ(String FAQ) {
        this.FAQ = FAQ;
    }

    public String getABOUT_URL() {
        return ABOUT_URL;
    }

    public void setABOUT_URL(String ABOUT_URL) {
        this.ABOUT_URL = ABOUT_URL;
    }

    public String getAVATAR() {
        return AVATAR;
    }

    public void setAVATAR(String AVATAR) {
        this.AVATAR = AVATAR;
    }

    public String getE_INVOICE() {
        return E_INVOICE;
    }

    public void setE_INVOICE(String E_INVOICE) {
        this.E_INVOICE = E_INVOICE;
    }

    public String getS_INVOICE() {
        return S_INVOICE;
    }

    public void setS_INVOICE(String S_INVOICE) {
        this.S_INVOICE = S_INVOICE;
    }

    public String getREGISTER() {
        return REGISTER;
    }

    public void setREGISTER(String REGISTER) {
        this.REGISTER = REGISTER;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show in this bean.
     */
    public List<PicBean> getGUIDED_IMG() {
        return GUIDED_IMG;
    }

    public void setGUIDED_IMG(List<PicBean> GUIDED_IMG) {
        this.GUIDED_IMG = GUIDED_IMG;
    }

    /**
     * 实体类
     */
    public class PicBean {
        /**
         * Three independent strings with no defaults or checks; toString wraps each in single
         * quotes, so an unset one prints as YX='null'.
         */
        private String YX;
        private String EX;
        private String SX;

        public String getYX() {
            return YX;
        }

        public void setYX(String YX) {
            this.YX = YX;
        }

        public String getEX() {
            return EX;
        }

        public void setEX(String EX) {
            this.EX = EX;
        }

        public String getSX() {
            return SX;
        }

        public void setSX(String SX) {
            this.SX = SX;
        }

        @Override
        public String toString() {
            return "PicBean{" +
                    "YX='" + YX + '\'' +
                    ", EX='" + EX + '\'' +
                    ", SX='" + SX + '\'' +
                    '}';
        }
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    /**
     * Declares no toString, so printing a ShareBean gives Object's class-name-and-hash form; the
     * toString of CodeConfigBean does not print share anyway.
     */
    public class ShareBean{
        private String title;
        private String introduce;
        private String image;
        private String link;

        /**
         * Matches the default no-argument constructor; as an inner class it still takes the
         * enclosing CodeConfigBean implicitly, so it is built as config.new ShareBean().
         */
        public ShareBean() {
            super();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    public VersionBean getVERSIONUPDATE() {
        return VERSIONUPDATE;
    }

    public void setVERSIONUPDATE(VersionBean VERSIONUPDATE) {
        this.VERSIONUPDATE = VERSIONUPDATE;
    }

    /**
     * Holds a single ANDROID entry; building a full version group takes config.new VersionBean()
     * and then version.new VersionDetialBean(), since each level needs its outer instance.
     */
    public class VersionBean {

        private VersionDetialBean ANDROID;

        @Override
        public String toString() {
            return "VersionBean{" +
                    "ANDROID=" + ANDROID +
                    '}';
        }

        public VersionDetialBean getANDROID() {
            return ANDROID;
        }

        public void setANDROID(VersionDetialBean ANDROID) {
            this.ANDROID = ANDROID;
        }

        /**
         * Inner class of VersionBean, so each instance is tied to a VersionBean rather than
         * directly to a CodeConfigBean.
         */
        public class VersionDetialBean {

            /**
             * VERSION_IN and VERSION_OUT are plain strings; nothing here compares them, so any
             * ordering of versions is done by callers.
             */
            private String VERSION_IN;
            private String VERSION_OUT;
            private String URL;
            /**
             * Held as text, not a boolean; its meaning is left to callers.
             */
            private String IS_IMPOSED;
            private String DESCRIPTION;

            /**
             * Prints DESCRIPTION before IS_IMPOSED, which is not the declaration order; values sit
             * in single quotes, so unset ones show as 'null'.
             */
            @Override
            public String toString() {
                return "VersionDetialBean{" +
                        "VERSION_IN='" + VERSION_IN + '\'' +
                        ", VERSION_OUT='" + VERSION_OUT + '\'' +
                        ", URL='" + URL + '\'' +
                        ", DESCRIPTION='" + DESCRIPTION + '\'' +
                        ", IS_IMPOSED='" + IS_IMPOSED + '\'' +
                        '}';
            }


            public String getIS_IMPOSED() {
                return IS_IMPOSED;
            }

            public void setIS_IMPOSED(String IS_IMPOSED) {
                this.IS_IMPOSED = IS_IMPOSED;
            }

            public String getVERSION_IN() {
                return VERSION_IN;
            }

            public void setVERSION_IN(String VERSION_IN) {
                this.VERSION_IN = VERSION_IN;
            }

            public String getVERSION_OUT() {
                return VERSION_OUT;
            }

            public void setVERSION_OUT(String VERSION_OUT) {
                this.VERSION_OUT = VERSION_OUT;
            }

            public String getURL() {
                return URL;
            }

            public void setURL(String URL) {
                this.URL = URL;
            }

            public String getDESCRIPTION() {
                return DESCRIPTION;
            }

            public void setDESCRIPTION(String DESCRIPTION) {
                this.DESCRIPTION = DESCRIPTION;
            }
        }
    }

    public String getR_AGR() {
        return R_AGR;
    }

    /**
     * The parameter r_AGR differs from R_AGR only in case, so the assignment needs no this.
     * prefix.
     */
    public void setR_AGR(String r_AGR) {
        R_AGR = r_AGR;
    }

    public String getSTUDY_RECORD_URL() {
        return STUDY_RECORD_URL;
    }

    public void setSTUDY_RECORD_URL(String STUDY_RECORD_URL) {
        this.STUDY_RECORD_URL = STUDY_RECORD_URL;
    }

    public String getSEARCH_URL() {
        return SEARCH_URL;
    }

    public void setSEARCH_URL(String SEARCH_URL) {
        this.SEARCH_URL = SEARCH_URL;
    }

    @Override
    public String toString() {
        // GUIDED_IMG prints through a standard List's formatting, which calls PicBean.toString on
        // each element, and VERSIONUPDATE prints through VersionBean.toString, which in turn
        // prints its VersionDetialBean.
        return "CodeConfigBean{" +
                "WS_MD5='" + WS_MD5 + '\'' +
                ", TC_MD5='" + TC_MD5 + '\'' +
                ", INDEX_URL='" + INDEX_URL + '\'' +
                ", COURSE='" + COURSE + '\'' +
                ", INFORMATION='" + INFORMATION + '\'' +
                ", SETACCOUNT_URL='" + SETACCOUNT_URL + '\'' +
                ", MY_ORDER='" + MY_ORDER + '\'' +
                ", MY_CERT='" + MY_CERT + '\'' +
                ", MY_COLLECT='" + MY_COLLECT + '\'' +
                ", ONLINE_SERVICE='" + ONLINE_SERVICE + '\'' +
                ", R_AGR='" + R_AGR + '\'' +
                ", FAQ='" + FAQ + '\'' +
                ", ABOUT_URL='" + ABOUT_URL + '\'' +
                ", AVATAR='" + AVATAR + '\'' +
                ", E_INVOICE='" + E_INVOICE + '\'' +
                ", S_INVOICE='" + S_INVOICE + '\'' +
                ", REGISTER='" + REGISTER + '\'' +
                ", ACCOUNTSECURITY='" + ACCOUNTSECURITY + '\'' +
                ", MODIFYPASSWORD='" + MODIFYPASSWORD + '\'' +
                ", GUIDED_IMG=" + GUIDED_IMG + '\'' +
                ", STUDY_RECORD_URL=" + STUDY_RECORD_URL + '\'' +
                ", SEARCH_URL=" + SEARCH_URL + '\'' +
                ", VERSIONUPDATE=" + VERSIONUPDATE +
                '}';
    }
}
