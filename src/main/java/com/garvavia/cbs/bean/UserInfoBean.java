/*
 * Holds a success flag and a User. User fields have getters only, and only success has a setter,
 * so the nested data is read-only for callers. User.School holds just an id, next to the separate
 * schoolName string.
 */
package com.garvavia.cbs.bean;

/**
 * 个人信息(api/v1/user/findUser)：success 为 "1" 正常，"2" 登录已失效。
 */
public class UserInfoBean {

    private String success;
    /**
     * There is no setter, so the user object can only be read after it has been filled.
     */
    private User user;

    /**
     * A string flag: "1" and "2" must be compared as text, and any other value matches neither.
     */
    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public User getUser() {
        return user;
    }

    /**
     * Static nested so it can be created without an outer UserInfoBean.
     */
    public static class User {

        private String birthday;
        private String email;
        /**
         * Kept as text, with no mapping to an enum.
         */
        private String sex;
        private String name;
        private String nickname;
        private String loginName;
        private String id;
        private String photo;
        private String mobile;
        /**
         * The school's name and its object are separate fields and may disagree, since nothing
         * here keeps them in sync.
         */
        private String schoolName;
        private School school;
        private String remarks;
        private String wechatOpenid;

        public String getBirthday() {
            return birthday;
        }

        public String getEmail() {
            return email;
        }

        public String getSex() {
            return sex;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getId() {
            return id;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public School getSchool() {
            return school;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getWechatOpenid() {
            return wechatOpenid;
        }

        /**
         * Carries only the school id; other school data lives in SchoolBean.
         */
        public static class School {

            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
