/*
 * Groups a Userid and Username with one ExamDataBean, one CourseDataBean, a Map from String keys
 * to CourseStatus, and a list of ExamProgressItemBean entries. Each nested class is a non-static
 * inner class of ExamProgressBean, so its instances must be created from an existing
 * ExamProgressBean, e.g. progress.new ExamDataBean(). Accessors store and return references
 * unchanged, and toString on the outer bean prints each nested object and collection through its
 * own toString.
 */
package com.garvavia.cbs.bean;

import java.util.List;
import java.util.Map;

public class ExamProgressBean {
    public CourseDataBean getCourse() {
        return Course;
    }

    public void setCourse(CourseDataBean course) {
        Course = course;
    }

    /**
     * Returns the stored map itself, not a copy; entries put through it are visible in the bean
     * and in toString.
     */
    public Map<String, CourseStatus> getAssetList() {
        return AssetList;
    }

    public void setAssetList(Map<String, CourseStatus> assetList) {
        AssetList = assetList;
    }

    /**
     * status and lastTime are both Strings; nothing converts lastTime to a time value or orders
     * map entries by it.
     */
    public class CourseStatus {
        private String status;
        private String lastTime;

        @Override
        public String toString() {
            return "CourseStatus{" +
                    "status='" + status + '\'' +
                    ", lastTime='" + lastTime + '\'' +
                    '}';
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }
    }

    /**
     * The field named Course is typed CourseDataBean, not the nested class Course declared below;
     * getCourse and setCourse use CourseDataBean too, so a Course instance cannot be stored here.
     */
    private CourseDataBean Course;
    /**
     * A Map keeps at most one CourseStatus per key, so putting a second status under the same
     * String key replaces the first.
     */
    private Map<String,CourseStatus> AssetList;
    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public List<ExamProgressItemBean> getList() {
        return list;
    }

    public void setList(List<ExamProgressItemBean> list) {
        this.list = list;
    }

    private String Userid;
    private String Username;

    private ExamDataBean Exam;
    private List<ExamProgressItemBean> list;

    public ExamDataBean getExam() {
        return Exam;
    }

    /**
     * Output order is Userid, Username, Exam, Course, AssetList, list; unset members print as
     * null, and for standard Map implementations AssetList prints as
     * {key=CourseStatus{status='...', lastTime='...'}}.
     */
    @Override
    public String toString() {
        return "ExamProgressBean{" +
                "Userid='" + Userid + '\'' +
                ", Username='" + Username + '\'' +
                ", Exam=" + Exam +
                ", Course=" + Course +
                ", AssetList=" + AssetList +
                ", list=" + list +
                '}';
    }

    public void setExam(ExamDataBean exam) {
        Exam = exam;
    }

    /**
     * learning_status and complet_num are ints, so an item never set reports 0 rather than null,
     * and a 0 from the getter cannot be told apart from an explicitly stored 0.
     */
    public class ExamProgressItemBean{

        private String cid;

        /**
         * The output is labelled CourseProgressBean, so text searches in logs must use that label;
         * the ints are printed inside quotes too, e.g. learning_status='0'.
         */
        @Override
        public String toString() {
            return "CourseProgressBean{" +
                    "cid='" + cid + '\'' +
                    ", last_learing_time='" + last_learing_time + '\'' +
                    ", learning_status='" + learning_status + '\'' +
                    ", complet_num='" + complet_num + '\'' +
                    '}';
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getLast_learing_time() {
            return last_learing_time;
        }

        public void setLast_learing_time(String last_learing_time) {
            this.last_learing_time = last_learing_time;
        }

        public int getLearning_status() {
            return learning_status;
        }

        public void setLearning_status(int learning_status) {
            this.learning_status = learning_status;
        }

        public int getComplet_num() {
            return complet_num;
        }

        public void setComplet_num(int complet_num) {
            this.complet_num = complet_num;
        }

        private String last_learing_time;
        private int learning_status;

        private int complet_num;

    }

    /**
     * Holds four of the six String values found in CourseDataBean, without FullMarks and
     * CertificateStatus; its toString label also reads CourseDataBean, so printed output does not
     * show which class produced it.
     */
    public class Course {
        private String CompleteNum;
        private String ClassCount;
        private String Credits;
        private String CertificateNum;

        @Override
        public String toString() {
            return "CourseDataBean{" +
                    "CompleteNum='" + CompleteNum + '\'' +
                    ", ClassCount='" + ClassCount + '\'' +
                    ", Credits='" + Credits + '\'' +
                    ", CertificateNum='" + CertificateNum + '\'' +
                    '}';
        }

        public String getCompleteNum() {
            return CompleteNum;
        }

        public void setCompleteNum(String completeNum) {
            CompleteNum = completeNum;
        }

        public String getClassCount() {
            return ClassCount;
        }

        public void setClassCount(String classCount) {
            ClassCount = classCount;
        }

        public String getCredits() {
            return Credits;
        }

        public void setCredits(String credits) {
            Credits = credits;
        }

        public String getCertificateNum() {
            return CertificateNum;
        }

        public void setCertificateNum(String certificateNum) {
            CertificateNum = certificateNum;
        }
    }

    /**
     * Six String values; fields are declared in scattered places, ClassCount above toString and
     * CertificateStatus at the end, but toString prints all six in its own fixed order starting
     * with CompleteNum.
     */
    public class CourseDataBean {
        private String ClassCount;
        @Override
        public String toString() {
            return "CourseDataBean{" +
                    "CompleteNum='" + CompleteNum + '\'' +
                    ", ClassCount='" + ClassCount + '\'' +
                    ", Credits='" + Credits + '\'' +
                    ", CertificateNum='" + CertificateNum + '\'' +
                    ", FullMarks='" + FullMarks + '\'' +
                    ", CertificateStatus='" + CertificateStatus + '\'' +
                    '}';
        }

        public String getFullMarks() {
            return FullMarks;
        }

        public void setFullMarks(String fullMarks) {
            FullMarks = fullMarks;
        }

        private String CompleteNum;
        private String  Credits;
        private String CertificateNum;
        private String FullMarks;

        public String getCompleteNum() {
            return CompleteNum;
        }

        public void setCompleteNum(String completeNum) {
            CompleteNum = completeNum;
        }

        public String getClassCount() {
            return ClassCount;
        }

        public void setClassCount(String classCount) {
            ClassCount = classCount;
        }

        public String getCredits() {
            return Credits;
        }

        public void setCredits(String credits) {
            Credits = credits;
        }

        public String getCertificateNum() {
            return CertificateNum;
        }

        public void setCertificateNum(String certificateNum) {
            CertificateNum = certificateNum;
        }

        public String getCertificateStatus() {
            return CertificateStatus;
        }

        public void setCertificateStatus(String certificateStatus) {
            CertificateStatus = certificateStatus;
        }

        private String CertificateStatus;

    }

    /**
     * ExamCount, ExamPassed and ExamUnpassed are independent Strings; nothing here parses them or
     * checks any relation among them.
     */
    public class ExamDataBean {
        private String ExamCount;
        private String ExamPassed;

        @Override
        public String toString() {
            return "ExamDataBean{" +
                    "ExamCount='" + ExamCount + '\'' +
                    ", ExamPassed='" + ExamPassed + '\'' +
                    ", ExamUnpassed='" + ExamUnpassed + '\'' +
                    '}';
        }

        public String getExamCount() {
            return ExamCount;
        }

        public void setExamCount(String examCount) {
            ExamCount = examCount;
        }

        public String getExamPassed() {
            return ExamPassed;
        }

        public void setExamPassed(String examPassed) {
            ExamPassed = examPassed;
        }

        public String getExamUnpassed() {
            return ExamUnpassed;
        }

        public void setExamUnpassed(String examUnpassed) {
            ExamUnpassed = examUnpassed;
        }

        private String ExamUnpassed;


    }


}
