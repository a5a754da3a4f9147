/*
 * Data holder for one page of the user's textbook list: the outer object wraps a Page, which
 * carries the total count and the entries, and each entry holds a content id, a title and a title
 * image. Values go in through the setters and come out through the getters, with no checks or
 * conversion.
 */
package com.garvavia.cbs.bean;

import java.util.List;

/**
 * 我的教材(curriculum/serialUser/list)分页；count 为总条数。
 */
public class UserTeachBean {

    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public static class Page {

        /**
         * The total count arrives as text, so callers must parse it before doing any arithmetic
         * with it.
         */
        private String count;
        /**
         * This is null until setList is called, so readers must allow for a missing list.
         */
        private List<UserTeachSubBean> list;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<UserTeachSubBean> getList() {
            return list;
        }

        public void setList(List<UserTeachSubBean> list) {
            this.list = list;
        }

        public static class UserTeachSubBean {

            private String contentId;
            private String contentTitle;
            private String contentTitleImg;

            public String getContentId() {
                return contentId;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public String getContentTitle() {
                return contentTitle;
            }

            public void setContentTitle(String contentTitle) {
                this.contentTitle = contentTitle;
            }

            public String getContentTitleImg() {
                return contentTitleImg;
            }

            public void setContentTitleImg(String contentTitleImg) {
                this.contentTitleImg = contentTitleImg;
            }
        }
    }
}
