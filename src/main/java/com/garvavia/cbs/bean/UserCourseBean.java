/*
 * Nests a page of user courses three levels deep: UserCourseBean holds a Page, the Page holds a
 * count and a list of UserCourseSubBean, and each entry holds a contentId plus a QcContent with
 * the display text and images. Every level uses plain getters and setters and adds no logic, so
 * callers walk getPage().getList() and must allow for nulls at each step.
 */
package com.garvavia.cbs.bean;

import java.util.List;

/**
 * 我的课程/微课(contentCourseUser)分页；count 为总条数。
 */
public class UserCourseBean {

    /**
     * Null when the page is absent, so getPage().getList() needs a null check first.
     */
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * Every nested class is static, so each level can be created on its own without an outer
     * instance.
     */
    public static class Page {

        /**
         * The total is a string, so it must be parsed before it is compared with the list size;
         * for example, count "25" with 10 loaded items means more pages remain.
         */
        private String count;
        /**
         * Holds only the items of this page, so its size can be smaller than count.
         */
        private List<UserCourseSubBean> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<UserCourseSubBean> getList() {
            return list;
        }

        public void setList(List<UserCourseSubBean> list) {
            this.list = list;
        }

        public static class UserCourseSubBean {

            /**
             * contentId sits on the entry while its details sit in qcContent, so an entry can
             * carry an id even when qcContent is null.
             */
            private String contentId;
            private QcContent qcContent;

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public QcContent getQcContent() {
                return qcContent;
            }

            public void setQcContent(QcContent qcContent) {
                this.qcContent = qcContent;
            }

            /**
             * All six fields are strings, stored and returned unchanged.
             */
            public static class QcContent {

                private String title;
                /**
                 * Two separate image fields are kept; this class does not choose between them.
                 */
                private String titleImg;
                private String contentImg;
                private String txt;
                private String author;
                private String authorSchool;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getTitleImg() {
                    return titleImg;
                }

                public void setTitleImg(String titleImg) {
                    this.titleImg = titleImg;
                }

                public String getContentImg() {
                    return contentImg;
                }

                public void setContentImg(String contentImg) {
                    this.contentImg = contentImg;
                }

                public String getTxt() {
                    return txt;
                }

                public void setTxt(String txt) {
                    this.txt = txt;
                }

                public String getAuthor() {
                    return author;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public String getAuthorSchool() {
                    return authorSchool;
                }

                public void setAuthorSchool(String authorSchool) {
                    this.authorSchool = authorSchool;
                }
            }
        }
    }
}
