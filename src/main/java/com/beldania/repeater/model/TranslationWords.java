/*
 * Carries one vocabulary entry as a mutable record of ints and strings behind plain getters and
 * setters, with no validation or derived values; unset strings stay null and unset ints stay 0.
 */
package com.beldania.repeater.model;

public class TranslationWords {

    /**
     * transMean : n.跟随者;将军;分店
     * wordsContent : follower
     * difficultyValue : 2.7316743405297083;
     * lenceTimes : 2
     */

    private int id;

    private String wordsContent;

    private String transMean;

    /**
     * Kept as text rather than a number, so any numeric comparison or sorting by difficulty needs
     * the caller to parse it first.
     */
    private String difficultyValue;

    private int lenceTimes;

    private String data;

    private int sindex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWordsContent() {
        return wordsContent;
    }

    public void setWordsContent(String wordsContent) {
        this.wordsContent = wordsContent;
    }

    public String getTransMean() {
        return transMean;
    }

    public void setTransMean(String transMean) {
        this.transMean = transMean;
    }

    public String getDifficultyValue() {
        return difficultyValue;
    }

    public void setDifficultyValue(String difficultyValue) {
        this.difficultyValue = difficultyValue;
    }

    public int getLenceTimes() {
        return lenceTimes;
    }

    public void setLenceTimes(int lenceTimes) {
        this.lenceTimes = lenceTimes;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getSindex() {
        return sindex;
    }

    public void setSindex(int sindex) {
        this.sindex = sindex;
    }
}
