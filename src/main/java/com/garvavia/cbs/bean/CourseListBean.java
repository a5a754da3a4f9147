/*
 * Models one page of a course list: CourseListBean wraps a Page, the Page holds paging values and
 * a list of TeachItemBean rows, and each row may carry one Knowledge object, one QcUser object and
 * a list of qcSerialBatch strings. Every nested type is a non-static inner class, so each level is
 * built from an instance of the level above it, e.g. page = bean.new Page(), then page.new
 * TeachItemBean(). Scalar values, counts and page numbers included, are kept as Strings and pass
 * through getters and setters without conversion or checks. toString on the wrapper descends
 * through every level, printing the whole page.
 */
package com.garvavia.cbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for a paged course list whose only state is the Page. This class, Page and the classes
 * nested in Page implement Serializable.
 */
public class CourseListBean implements Serializable {


    /**
     * Null until setPage is called; toString then prints page=null, and a caller reaching through
     * getPage() must handle null itself.
     */
    private Page page;



    /**
     * No serialVersionUID is declared on any of these classes, so Java derives one from each
     * class's shape; adding, removing or retyping members makes previously serialized instances
     * fail to read back. Inner classes also hold a hidden reference to their enclosing instance,
     * which serialization writes too, so a Page carries its CourseListBean with it.
     */
    public class Page implements Serializable {
        /**
         * count, firstResult, maxResults, pageNo and pageSize are independent text values; no
         * method here derives one from another or compares them with the size of list.
         */
        private String count;
        private String firstResult;

        /**
         * Stored and printed as is; the class neither builds nor escapes it, and toString prints
         * it whole, so Page output grows with its length.
         */
        private String html;
        private String maxResults;

        private String pageNo;
        private String pageSize;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getFirstResult() {
            return firstResult;
        }

        public void setFirstResult(String firstResult) {
            this.firstResult = firstResult;
        }

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public String getMaxResults() {
            return maxResults;
        }

        public void setMaxResults(String maxResults) {
            this.maxResults = maxResults;
        }

        public String getPageNo() {
            return pageNo;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Declared after the paging accessors but an ordinary field of Page; each TeachItemBean in
         * it is an inner-class instance bound to the Page it was created from.
         */
        private List<TeachItemBean> list;

        public List<TeachItemBean> getList() {
            return list;
        }

        public void setList(List<TeachItemBean> list) {
            this.list = list;
        }

        /**
         * Scalars print quoted, null becoming 'null'; list prints unquoted through its own
         * toString, so each TeachItemBean prints all of its members, including Knowledge and
         * QcUser.
         */
        @Override
        public String toString() {
            return "Page{" +
                    "count='" + count + '\'' +
                    ", firstResult='" + firstResult + '\'' +
                    ", html='" + html + '\'' +
                    ", maxResults='" + maxResults + '\'' +
                    ", pageNo='" + pageNo + '\'' +
                    ", pageSize='" + pageSize + '\'' +
                    ", list=" + list +
                    '}';
        }

        /**
         * One row of the page: 28 String fields plus three members declared further down,
         * knowledge, qcSerialBatch and qcUser. Fields whose names start with is, and the date and
         * time fields, are Strings too, and nothing here parses them, so comparisons and date
         * handling belong to callers.
         */
        public class TeachItemBean implements Serializable {

            private String author;
            private String authorSchool;
            private String authorSchoolId;
            private String channelId;
            private String clicks;
            private String contentImg;
            private String createDate;
            private String curOpen;
            private String curriculum;
            private String description;
            private String endTime;
            private String guide;
            private String id;
            private String isCreate;
            private String isLaunched;
            private String isNewRecord;
            private String isPublish;
            private String link;
            private String shortTitle;
            private String signUp;
            private String source;
            private String startTime;
            private String studySection;
            private String studySubject;
            private String title;
            private String titleImg;
            private String txt;
            private String updateDate;


            /**
             * Prints all 31 members, but not in declaration order: endTime comes before
             * description, and knowledge, qcSerialBatch and qcUser appear among the Strings rather
             * than at the end. Those three print unquoted through their own toString, so an unset
             * one shows as null.
             */
            @Override
            public String toString() {
                return "TeachItemBean{" +
                        "author='" + author + '\'' +
                        ", authorSchool='" + authorSchool + '\'' +
                        ", authorSchoolId='" + authorSchoolId + '\'' +
                        ", channelId='" + channelId + '\'' +
                        ", clicks='" + clicks + '\'' +
                        ", contentImg='" + contentImg + '\'' +
                        ", createDate='" + createDate + '\'' +
                        ", curOpen='" + curOpen + '\'' +
                        ", curriculum='" + curriculum + '\'' +
                        ", endTime='" + endTime + '\'' +
                        ", description='" + description + '\'' +
                        ", guide='" + guide + '\'' +
                        ", id='" + id + '\'' +
                        ", isCreate='" + isCreate + '\'' +
                        ", isLaunched='" + isLaunched + '\'' +
                        ", isNewRecord='" + isNewRecord + '\'' +
                        ", isPublish='" + isPublish + '\'' +
                        ", knowledge=" + knowledge +
                        ", link='" + link + '\'' +
                        ", qcSerialBatch=" + qcSerialBatch +
                        ", shortTitle='" + shortTitle + '\'' +
                        ", qcUser=" + qcUser +
                        ", signUp='" + signUp + '\'' +
                        ", source='" + source + '\'' +
                        ", startTime='" + startTime + '\'' +
                        ", studySection='" + studySection + '\'' +
                        ", studySubject='" + studySubject + '\'' +
                        ", title='" + title + '\'' +
                        ", titleImg='" + titleImg + '\'' +
                        ", txt='" + txt + '\'' +
                        ", updateDate='" + updateDate + '\'' +
                        '}';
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

            public String getAuthorSchoolId() {
                return authorSchoolId;
            }

            public void setAuthorSchoolId(String authorSchoolId) {
                this.authorSchoolId = authorSchoolId;
            }

            public String getChannelId() {
                return channelId;
            }

            public void setChannelId(String channelId) {
                this.channelId = channelId;
            }

            public String getClicks() {
                return clicks;
            }

            public void setClicks(String clicks) {
                this.clicks = clicks;
            }

            public String getContentImg() {
                return contentImg;
            }

            public void setContentImg(String contentImg) {
                this.contentImg = contentImg;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getCurOpen() {
                return curOpen;
            }

            public void setCurOpen(String curOpen) {
                this.curOpen = curOpen;
            }

            public String getCurriculum() {
                return curriculum;
            }

            public void setCurriculum(String curriculum) {
                this.curriculum = curriculum;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getGuide() {
                return guide;
            }

            public void setGuide(String guide) {
                this.guide = guide;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIsCreate() {
                return isCreate;
            }

            public void setIsCreate(String isCreate) {
                this.isCreate = isCreate;
            }

            public String getIsLaunched() {
                return isLaunched;
            }

            public void setIsLaunched(String isLaunched) {
                this.isLaunched = isLaunched;
            }

            public String getIsNewRecord() {
                return isNewRecord;
            }

            public void setIsNewRecord(String isNewRecord) {
                this.isNewRecord = isNewRecord;
            }

            public String getIsPublish() {
                return isPublish;
            }

            public void setIsPublish(String isPublish) {
                this.isPublish = isPublish;
            }

            /**
             * The knowledge field is declared further down beside the Knowledge class; Java lets a
             * method use a field declared later in the same class.
             */
            public Knowledge getKnowledge() {
                return knowledge;
            }

            public void setKnowledge(Knowledge knowledge) {
                this.knowledge = knowledge;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            /**
             * Returns the stored list itself, not a copy; elements added through it appear in the
             * row and in toString.
             */
            public List<String> getQcSerialBatch() {
                return qcSerialBatch;
            }

            public void setQcSerialBatch(List<String> qcSerialBatch) {
                this.qcSerialBatch = qcSerialBatch;
            }

            public String getShortTitle() {
                return shortTitle;
            }

            public void setShortTitle(String shortTitle) {
                this.shortTitle = shortTitle;
            }

            public QcUser getQcUser() {
                return qcUser;
            }

            public void setQcUser(QcUser qcUser) {
                this.qcUser = qcUser;
            }

            public String getSignUp() {
                return signUp;
            }

            public void setSignUp(String signUp) {
                this.signUp = signUp;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getStudySection() {
                return studySection;
            }

            public void setStudySection(String studySection) {
                this.studySection = studySection;
            }

            public String getStudySubject() {
                return studySubject;
            }

            public void setStudySubject(String studySubject) {
                this.studySubject = studySubject;
            }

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

            public String getTxt() {
                return txt;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }
            /**
             * A single Knowledge per row, not a list, and null unless setKnowledge is called; a
             * Knowledge must be created from a row, as row.new Knowledge().
             */
            private Knowledge knowledge;
            /**
             * Three String values; parentId is only stored, and nothing here follows it to another
             * Knowledge or builds any structure from it.
             */
            public class Knowledge implements Serializable {
                private String id;
                private String isNewRecord;
                private String parentId;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getIsNewRecord() {
                    return isNewRecord;
                }

                public void setIsNewRecord(String isNewRecord) {
                    this.isNewRecord = isNewRecord;
                }

                public String getParentId() {
                    return parentId;
                }

                public void setParentId(String parentId) {
                    this.parentId = parentId;
                }

                @Override
                public String toString() {
                    return "Knowledge{" +
                            "id='" + id + '\'' +
                            ", isNewRecord='" + isNewRecord + '\'' +
                            ", parentId='" + parentId + '\'' +
                            '}';
                }
            }

            /**
             * The only list of plain Strings among the nested members; a standard two-element list
             * holding a and b prints as qcSerialBatch=[a, b].
             */
            private List<String> qcSerialBatch;

            private QcUser qcUser;

            /**
             * Inner class of TeachItemBean, so the chain of enclosing instances for a QcUser runs
             * row, page, wrapper; serializing it writes that chain too, which works because every
             * level implements Serializable.
             */
            public class QcUser implements Serializable {
                private String id;
                private String isDisable;
                private String isNewRecord;

                /**
                 * Declared ahead of the accessors but prints all three fields, each quoted, with
                 * an unset one showing as 'null'.
                 */
                @Override
                public String toString() {
                    return "QcUser{" +
                            "id='" + id + '\'' +
                            ", isDisable='" + isDisable + '\'' +
                            ", isNewRecord='" + isNewRecord + '\'' +
                            '}';
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getIsDisable() {
                    return isDisable;
                }

                public void setIsDisable(String isDisable) {
                    this.isDisable = isDisable;
                }

                public String getIsNewRecord() {
                    return isNewRecord;
                }

                public void setIsNewRecord(String isNewRecord) {
                    this.isNewRecord = isNewRecord;
                }
            }
        }
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }



    /**
     * Delegates all detail to Page.toString; with no page set the result is exactly
     * CourseListBean{page=null}.
     */
    @Override
    public String toString() {
        return "CourseListBean{" +
                "page=" + page +
                '}';
    }
}
