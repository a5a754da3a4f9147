/*
 * Carries four String values, ClassCount, CompleteNum, Credits and CertificateNum, each with a
 * getter and a setter that assign the capitalized field directly, and a toString that prints each
 * one quoted.
 */
package com.garvavia.cbs.bean;

public class CourseOtherBean {
    private String ClassCount;
    private String CompleteNum;
    private String Credits;
    private String CertificateNum;

    public String getClassCount() {
        return ClassCount;
    }

    public void setClassCount(String classCount) {
        ClassCount = classCount;
    }

    public String getCompleteNum() {
        return CompleteNum;
    }

    public void setCompleteNum(String completeNum) {
        CompleteNum = completeNum;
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

    /**
     * A field never set prints in quotes, e.g. Credits='null', the same as a field set to the text
     * null.
     */
    @Override
    public String toString() {
        return "CourseOtherBean{" +
                "ClassCount='" + ClassCount + '\'' +
                ", CompleteNum='" + CompleteNum + '\'' +
                ", Credits='" + Credits + '\'' +
                ", CertificateNum='" + CertificateNum + '\'' +
                '}';
    }
}
