/*
 * Holds a user profile as plain strings plus an int sex, set and read one field at a time. The
 * profile code is the user's key, so two User objects with the same code refer to the same
 * account.
 */
package com.beldania.repeater.model;

/**
 * 用户信息; code 是用户编号 (注册时即手机号), sex 0 为男, 1 为女, -1 表示不修改
 */
public class User {

    private String code;

    private String name;

    /**
     * An int rather than a boolean, so it can hold the third value -1 alongside 0 and 1.
     */
    private int sex;

    private String phone;

    private String email;

    /**
     * Stored as text; DateUtils.getStringToDate can turn a "2001-3-7" style value into
     * milliseconds.
     */
    private String birthday;

    private String area;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
