/*
 * Holds three mutable text values, a paragraph, its phonetic form and its explanations, behind
 * plain getters and setters with no checks, so each field stays null until set.
 */
package com.beldania.repeater.model;

public class EnglishTranslateBean {

    String paragraph;
    String phonetic;
    String explains;

    public String getParagraph() {
        return paragraph;
    }

    public void setParagraph(String paragraph) {
        this.paragraph = paragraph;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

}
