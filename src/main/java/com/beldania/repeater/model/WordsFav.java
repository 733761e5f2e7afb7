/*
 * Holds one saved sentence: the file path, the English and Chinese text, and the start and end
 * times that mark the sentence within the media.
 */
package com.beldania.repeater.model;

/**
 * 收藏的语句 (collectList 表)
 */
public class WordsFav {

    private int id;

    private String title;

    private String path;

    private String en;

    private String cn;

    // 语句开始时间
    private int fromTime;

    // 语句结束时间
    private int toTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public int getFromTime() {
        return fromTime;
    }

    public void setFromTime(int fromTime) {
        this.fromTime = fromTime;
    }

    public int getToTime() {
        return toTime;
    }

    public void setToTime(int toTime) {
        this.toTime = toTime;
    }

    /**
     * 语句的时长
     */
    public int getDuring() {
        // fromTime 1200 and toTime 3500 give 2300, in the same unit as the two times; if toTime is
        // before fromTime the result is negative.
        return toTime - fromTime;
    }
}
