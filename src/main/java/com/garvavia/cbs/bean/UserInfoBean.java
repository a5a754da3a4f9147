package com.garvavia.cbs.bean;

/**
 * 个人信息(api/v1/user/findUser)：success 为 "1" 正常，"2" 登录已失效。
 */
public class UserInfoBean {

    private String success;
    private User user;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "success='" + success + '\'' +
                ", user=" + user +
                '}';
    }

    public static class User {

        private String birthday;
        private String email;
        private String sex;
        private String name;
        private String nickname;
        private String loginName;
        private String id;
        private String photo;
        private String mobile;
        private String schoolName;
        private School school;
        private String remarks;
        private String wechatOpenid;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public School getSchool() {
            return school;
        }

        public void setSchool(School school) {
            this.school = school;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getWechatOpenid() {
            return wechatOpenid;
        }

        public void setWechatOpenid(String wechatOpenid) {
            this.wechatOpenid = wechatOpenid;
        }

        @Override
        public String toString() {
            return "User{" +
                    "birthday='" + birthday + '\'' +
                    ", email='" + email + '\'' +
                    ", sex='" + sex + '\'' +
                    ", name='" + name + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", id='" + id + '\'' +
                    ", photo='" + photo + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", schoolName='" + schoolName + '\'' +
                    ", school=" + school +
                    ", remarks='" + remarks + '\'' +
                    ", wechatOpenid='" + wechatOpenid + '\'' +
                    '}';
        }

        public static class School {

            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @Override
            public String toString() {
                return "School{" +
                        "id='" + id + '\'' +
                        '}';
            }
        }
    }
}
