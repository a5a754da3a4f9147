/*
 * Holds Userid and Username plus a tree of course data: each CourseListBean carries a list of
 * VedioSource entries and a list of AssertBean assets, and each AssertBean carries two lists of
 * VedioType media entries. Every value is a String or a List, stored exactly as given with no
 * parsing or checks, and null until its setter runs. Each nested type is a non-static inner class,
 * so it is created from an instance of its outer class and keeps a hidden reference to it. The
 * toString of CourseBean walks the whole tree through the nested toString methods.
 */
package com.garvavia.cbs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized before the change then fail to load with
 * InvalidClassException.
 */
public class CourseBean implements Serializable{

    /**
     * Userid and Username are held as strings exactly as set; Userid stays text even when it looks
     * numeric.
     */
    private String Userid;
    private String Username;
    /**
     * One entry per course; null until set, so callers must check before iterating.
     */
    private List<CourseListBean> list;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String Userid) {
        this.Userid = Userid;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public List<CourseListBean> getList() {
        return list;
    }

    public void setList(List<CourseListBean> list) {
        this.list = list;
    }

    /**
     * Prints list through each CourseListBean.toString, which in turn prints every VedioSource and
     * AssertBean, so the output grows with the whole tree.
     */
    @Override
    public String toString() {
        return "CourseBean{" +
                "Userid='" + Userid + '\'' +
                ", Username='" + Username + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * Serializable inner class: serializing it also writes the enclosing CourseBean through the
     * hidden outer reference, and reading it back recreates that CourseBean too; this works
     * because CourseBean itself is Serializable.
     */
    public class CourseListBean implements Serializable{

        public String getComment_url() {
            return comment_url;
        }

        public void setComment_url(String comment_url) {
            this.comment_url = comment_url;
        }

        /**
         * cid, title and the picture fields repeat in AssertBean but are separate fields; setting
         * one on a course does not change its assets.
         */
        private String cid;
        private String title;
        private String short_title;
        private String title_pic;
        private String type_pic;
        private String content_pic;
        private String author;
        /**
         * class_num and learn_credit are Strings even when they hold numbers; a caller doing
         * arithmetic must parse them, and Integer.parseInt on null or on text like "2.5" throws
         * NumberFormatException.
         */
        private String class_num;
        private String type;
        private String learn_credit;
        private String exam_id;
        /**
         * end_time is text; nothing here parses it as a date or compares it with the current time.
         */
        private String end_time;
        private String exam_url;
        /**
         * desc and Content are two different fields; the capital C in Content is part of its name
         * and its accessors.
         */
        private String desc;
        private String Content;
        private String comment_url;
        /**
         * Cdn_url holds a list of VedioSource entries; the getter returns the stored list itself.
         */
        private List<VedioSource> Cdn_url;
        /**
         * AssetList holds the assets of this course; like Cdn_url it is null until set and shared
         * by reference with callers.
         */
        private List<AssertBean> AssetList;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShort_title() {
            return short_title;
        }

        public void setShort_title(String short_title) {
            this.short_title = short_title;
        }

        public String getTitle_pic() {
            return title_pic;
        }

        public void setTitle_pic(String title_pic) {
            this.title_pic = title_pic;
        }

        public String getType_pic() {
            return type_pic;
        }

        public void setType_pic(String type_pic) {
            this.type_pic = type_pic;
        }

        public String getContent_pic() {
            return content_pic;
        }

        public void setContent_pic(String content_pic) {
            this.content_pic = content_pic;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getClass_num() {
            return class_num;
        }

        public void setClass_num(String class_num) {
            this.class_num = class_num;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLearn_credit() {
            return learn_credit;
        }

        public void setLearn_credit(String learn_credit) {
            this.learn_credit = learn_credit;
        }

        public String getExam_id() {
            return exam_id;
        }

        public void setExam_id(String exam_id) {
            this.exam_id = exam_id;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getExam_url() {
            return exam_url;
        }

        public void setExam_url(String exam_url) {
            this.exam_url = exam_url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public List<VedioSource> getCdn_url() {
            return Cdn_url;
        }

        public void setCdn_url(List<VedioSource> Cdn_url) {
            this.Cdn_url = Cdn_url;
        }

        public List<AssertBean> getAssetList() {
            return AssetList;
        }

        public void setAssetList(List<AssertBean> AssetList) {
            this.AssetList = AssetList;
        }

        /**
         * Lists are printed through their elements' toString; unset strings show as 'null' inside
         * quotes and unset lists as null without quotes.
         */
        @Override
        public String toString() {
            return "CourseListBean{" +
                    "cid='" + cid + '\'' +
                    ", title='" + title + '\'' +
                    ", short_title='" + short_title + '\'' +
                    ", title_pic='" + title_pic + '\'' +
                    ", type_pic='" + type_pic + '\'' +
                    ", content_pic='" + content_pic + '\'' +
                    ", author='" + author + '\'' +
                    ", class_num='" + class_num + '\'' +
                    ", type='" + type + '\'' +
                    ", learn_credit='" + learn_credit + '\'' +
                    ", exam_id='" + exam_id + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", exam_url='" + exam_url + '\'' +
                    ", desc='" + desc + '\'' +
                    ", Content='" + Content + '\'' +
                    ", comment_url='" + comment_url + '\'' +
                    ", Cdn_url=" + Cdn_url +
                    ", AssetList=" + AssetList +
                    '}';
        }

        /**
         * Inner class of CourseListBean, so it is created as item.new VedioSource() from a
         * CourseListBean item, and serializing it carries the enclosing CourseListBean and
         * CourseBean with it.
         */
        public class VedioSource implements Serializable{

            private String title;
            /**
             * cdn_default and coded are kept as text; nothing here decides which source is chosen.
             */
            private String cdn_default;
            private String coded;
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getCoded() {
                return coded;
            }

            public void setCoded(String coded) {
                this.coded = coded;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCdn_default() {
                return cdn_default;
            }

            public void setCdn_default(String cdn_default) {
                this.cdn_default = cdn_default;
            }

            @Override
            public String toString() {
                return "VedioSource{" +
                        "title='" + title + '\'' +
                        ", cdn_default='" + cdn_default + '\'' +
                        ", coded='" + coded + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }
        }

        /**
         * Inner class of CourseListBean; besides its own fields it holds two media lists, and
         * serializing it writes its CourseListBean and CourseBean as well.
         */
        public class AssertBean implements Serializable{

            private String cid;
            private String title;
            private String short_title;
            private String chapter;
            private String title_pic;
            private String type_pic;
            private String content_pic;
            private String author;
            private String exam_id;
            private String desc;
            /**
             * time_length is a String; callers that need a number must parse it themselves.
             */
            private String time_length;
            private String Content;
            /**
             * Media and IOS_Media are independent lists of the same type; neither is filled from
             * the other, so setting one leaves the other null.
             */
            private List<VedioType> Media;
            private List<VedioType> IOS_Media;

            public List<VedioType> getIOS_Media() {
                return IOS_Media;
            }

            public void setIOS_Media(List<VedioType> IOS_Media) {
                this.IOS_Media = IOS_Media;
            }

            public String getCid() {
                return cid;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getShort_title() {
                return short_title;
            }

            public void setShort_title(String short_title) {
                this.short_title = short_title;
            }

            public String getChapter() {
                return chapter;
            }

            public void setChapter(String chapter) {
                this.chapter = chapter;
            }

            public String getTitle_pic() {
                return title_pic;
            }

            public void setTitle_pic(String title_pic) {
                this.title_pic = title_pic;
            }

            public String getType_pic() {
                return type_pic;
            }

            public void setType_pic(String type_pic) {
                this.type_pic = type_pic;
            }

            public String getContent_pic() {
                return content_pic;
            }

            public void setContent_pic(String content_pic) {
                this.content_pic = content_pic;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getExam_id() {
                return exam_id;
            }

            public void setExam_id(String exam_id) {
                this.exam_id = exam_id;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getTime_length() {
                return time_length;
            }

            public void setTime_length(String time_length) {
                this.time_length = time_length;
            }

            public List<VedioType> getMedia() {
                return Media;
            }

            public void setMedia(List<VedioType> Media) {
                this.Media = Media;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            /**
             * Content is printed last, after the two media lists, unlike its place among the
             * fields.
             */
            @Override
            public String toString() {
                return "AssertBean{" +
                        "cid='" + cid + '\'' +
                        ", title='" + title + '\'' +
                        ", short_title='" + short_title + '\'' +
                        ", chapter='" + chapter + '\'' +
                        ", title_pic='" + title_pic + '\'' +
                        ", type_pic='" + type_pic + '\'' +
                        ", content_pic='" + content_pic + '\'' +
                        ", author='" + author + '\'' +
                        ", exam_id='" + exam_id + '\'' +
                        ", desc='" + desc + '\'' +
                        ", time_length='" + time_length + '\'' +
                        ", Media=" + Media +
                        ", IOS_Media=" + IOS_Media +
                        ", Content='" + Content + '\'' +
                        '}';
            }

            /**
             * Three levels deep: building one takes course.new CourseListBean(), then item.new
             * AssertBean(), then asset.new VedioType(), since each level needs its outer instance.
             */
            public class VedioType implements Serializable{

                private String title;
                private String url;
                /**
                 * is_download is text, not a boolean; which values allow a download is left to
                 * callers.
                 */
                private String is_download;

                public String getIs_download() {
                    return is_download;
                }

                public void setIs_download(String is_download) {
                    this.is_download = is_download;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                /**
                 * Prints all three fields in single quotes, so an unset is_download shows as
                 * is_download='null'.
                 */
                @Override
                public String toString() {
                    return "VedioType{" +
                            "title='" + title + '\'' +
                            ", url='" + url + '\'' +
                            ", is_download='" + is_download + '\'' +
                            '}';
                }
            }
        }
    }
}
