/*
 * Represents one timed text line of a track, with start and end times in milliseconds and a list
 * position, plus helpers that shift, test and format those times. WordsModel builds these from
 * lyric or subtitle files or from detected pauses, then looks them up by playback time.
 */
package com.beldania.repeater.model;

public class Words {

    /**
     * List position, written by the WordsModel lookups when a line is matched rather than at parse
     * time, so it stays 0 until then.
     */
    private int index;

    private String content;

    // 歌词播放开始时间
    private int fromTime;

    // 歌词播放结束时间
    private int toTime;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Words() {
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Words(String content, int fromTime, int toTime) {
        this.content = content;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    public Words(String content, int fromTime) {
        this(content,fromTime,0);
    }

    public Words(String content) {
        this(content,0,0);
    }

    public int getFromTime() {
        return fromTime;
    }

    public void setFromTime(int fromTime) {
        this.fromTime = fromTime;
    }

    /**
     * Shifts both ends by the same signed amount, so the duration is kept; e.g. 1000..3000 with
     * -200 becomes 800..2800.
     */
    public void setDTime(int dValue) {
        this.fromTime += dValue;
        this.toTime += dValue;
    }

    public int getToTime() {
        return toTime;
    }

    public void setToTime(int toTime) {
        this.toTime = toTime;
    }

    //判断一个时间是否在歌词播放的时间范围内
    public boolean isInTime(int time) {
        // Both ends count as inside, so a time equal to one line's end and the next line's start
        // matches whichever line the caller checks first.
        return time >= this.fromTime && time <= this.toTime;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Length in ms; the one- and two-argument constructors leave toTime at 0, so this is negative
     * until the end is set when fromTime is above 0.
     */
    public int getDuring() {
        return this.toTime - this.fromTime;
    }

    public String toString() {
        return "{" + this.fromTime + "(" + this.content + ")" + this.toTime + "}";
    }

    public String getFormatFromTime() {
        return formatMusicTime(fromTime);
    }

    public String getFormatToTime() {
        return formatMusicTime(toTime);
    }

    /**
     * Splits milliseconds into minutes, seconds and hundredths, each padded to two digits; e.g.
     * 83456 gives min 1, sec 23, point (83456-60000-23000)/10 = 45, so "01:23.45". Minutes of 100
     * or more print in full.
     */
    public String formatMusicTime(int time) {
        int min = time / 1000 / 60;
        String strMin = min + "";
        if (strMin.length() == 1) {
            strMin = "0" + min;
        }
        int sec = (time - min * 1000 * 60) / 1000;
        String strSec = sec + "";
        if (strSec.length() == 1) {
            strSec = "0" + sec;
        }
        int point = (time - min * 1000 * 60 - sec * 1000) / 10;
        String strPoint = point + "";
        if (strPoint.length() == 1) {
            strPoint = "0" + point;
        }
        return strMin + ":" + strSec + "." + strPoint;
    }
}
