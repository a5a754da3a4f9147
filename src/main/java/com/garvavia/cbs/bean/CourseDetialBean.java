/*
 * Holds one course's detail as String fields plus two lists: AssetList of AssertBean entries, each
 * carrying its own Media and Audio lists of VedioType, and Cdn_url of VedioSource entries. Every
 * field has a getter and a setter that store and return the given reference with no conversion,
 * validation or copying. A list passed to a setter or returned by a getter is therefore the very
 * list the bean holds, so changes to its contents show on both sides. toString walks the whole
 * tree: the outer method prints its lists, whose elements print their own lists in turn, so one
 * call dumps every level. No call order is required, and any field never set stays null.
 */
package com.garvavia.cbs.bean;

import java.util.List;

public class CourseDetialBean {
    /**
     * All scalar fields, including price, class_num, learn_credit and endDate, are held as Strings
     * and never parsed here, so a caller needing a number or date must parse it and handle null or
     * malformed text itself.
     */
    private String cid;
    private String title;
    private String short_title;
    private String title_pic;
    private String type_pic;

    private String content_pic;

    private String author;
    private String class_num;
    private String type;
    private String learn_credit;

    private String exam_id;
    private String course_url;
    private String exam_url;
    private String desc;
    /**
     * Unlike its neighbours this field starts with a capital letter; getContent and setContent are
     * its accessors, and toString prints it under the label Content.
     */
    private String Content;
    private String comment_url;
    private String price;
    private String author_img;
    private String author_posi;

    /**
     * AssertBean is an inner (non-static) class, so each element of this list must be created from
     * an existing CourseDetialBean, e.g. bean.new AssertBean().
     */
    private List<AssertBean> AssetList;
    private String endDate;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getComment_url() {
        return comment_url;
    }

    public void setComment_url(String comment_url) {
        this.comment_url = comment_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAuthor_img() {
        return author_img;
    }

    public void setAuthor_img(String author_img) {
        this.author_img = author_img;
    }

    public String getAuthor_posi() {
        return author_posi;
    }

    public void setAuthor_posi(String author_posi) {
        this.author_posi = author_posi;
    }

    /**
     * One entry of AssetList, with scalar String fields plus two lists, Media and Audio, that
     * share the element type VedioType; nothing in the class ties the two lists together or
     * compares their sizes.
     */
    public class AssertBean {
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
        private String time_length;

        public String getTime_length() {
            return time_length;
        }

        public void setTime_length(String time_length) {
            this.time_length = time_length;
        }

        /**
         * VedioType is an inner class of AssertBean, so creating an element for Media or Audio
         * needs an AssertBean instance first: asset.new VedioType().
         */
        private List<VedioType> Media;


        private List<VedioType> Audio;

        public List<VedioType> getAudio() {
            return Audio;
        }

        /**
         * Assigns to the capitalized field without this because the parameter differs only in
         * case; setMedia, setContent and setAssetList follow the same pattern.
         */
        public void setAudio(List<VedioType> audio) {
            Audio = audio;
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

        public List<VedioType> getMedia() {
            return Media;
        }

        public void setMedia(List<VedioType> media) {
            Media = media;
        }

        /**
         * A single media item whose three values are Strings; is_download is not converted to a
         * boolean, so callers compare its text themselves.
         */
        public class VedioType {

            private String title;

            private String url;
            private String is_download;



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

            public String getIs_download() {
                return is_download;
            }

            public void setIs_download(String is_download) {
                this.is_download = is_download;
            }


            /**
             * Each value is wrapped in single quotes and string concatenation turns null into the
             * text null, so title "a", url unset and is_download "1" prints VedioType{title='a',
             * url='null', is_download='1'}; an unset field and the literal text null look the
             * same.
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

        /**
         * Prints all thirteen fields; Media and Audio are appended unquoted, so they go through
         * the list's own toString, which calls VedioType.toString per element, giving Media=null
         * when unset and Media=[] for a standard empty list.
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
                    ", Audio=" + Audio +
                    '}';
        }
    }

    /**
     * Declared after the AssertBean class but an ordinary field of CourseDetialBean; its
     * VedioSource elements are inner-class instances, created through an existing CourseDetialBean
     * as bean.new VedioSource().
     */
    private List<VedioSource> Cdn_url;


    /**
     * Four String values per source; no method here picks one entry from the list, which keeps
     * whatever order the setter received.
     */
    public class VedioSource {

        private String title;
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

        /**
         * Prints in declaration order, title, cdn_default, coded, url, which differs from the
         * order of the accessors above.
         */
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

    public String getCourse_url() {
        return course_url;
    }

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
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

    public void setContent(String content) {
        Content = content;
    }

    public List<VedioSource> getCdn_url() {
        return Cdn_url;
    }

    /**
     * Unlike the other list setters, the parameter name cdnUrl does not mirror the field name, but
     * the effect is the same plain reference assignment.
     */
    public void setCdn_url(List<VedioSource> cdnUrl) {
        Cdn_url = cdnUrl;
    }

    public List<AssertBean> getAssetList() {
        return AssetList;
    }

    public void setAssetList(List<AssertBean> assetList) {
        AssetList = assetList;
    }

    /**
     * Prints all twenty-two fields: the scalars in declaration order except that endDate follows
     * author_posi, then Cdn_url and AssetList expanded through their elements; with many assets
     * the text grows large, since each AssertBean also prints every Media and Audio entry.
     */
    @Override
    public String toString() {
        return "CourseDetialBean{" +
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
                ", course_url='" + course_url + '\'' +
                ", exam_url='" + exam_url + '\'' +
                ", desc='" + desc + '\'' +
                ", Content='" + Content + '\'' +
                ", comment_url='" + comment_url + '\'' +
                ", price='" + price + '\'' +
                ", author_img='" + author_img + '\'' +
                ", author_posi='" + author_posi + '\'' +
                ", endDate='" + endDate + '\'' +
                ", Cdn_url=" + Cdn_url +
                ", AssetList=" + AssetList +
                '}';
    }
}
