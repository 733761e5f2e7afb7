/*
 * Holds a user's serial code with its name and remark, filled from outside and only read through
 * getters.
 */
package com.beldania.repeater.model;

/**
 * 用户的序列号
 */
public class Serialcode {

    private String code;

    private String name;

    private String remark;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }
}
