/*
 * Holds one download's progress as a my_music row: name, url, state, bytes done and total size,
 * all fixed by the constructor and only read afterwards.
 */
package com.beldania.repeater.model;

/**
 * 一首下载中音乐的状态 (my_music 表的一行)
 */
public class FileState {

    private String name;

    private String url;

    private int state;

    private int completeSize;

    private int fileSize;

    /**
     * Nothing is checked, so a zero fileSize, or a completeSize larger than fileSize, is stored
     * just as it is passed.
     */
    public FileState(String name, String url, int state, int completeSize, int fileSize) {
        this.name = name;
        this.url = url;
        this.state = state;
        this.completeSize = completeSize;
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public int getFileSize() {
        return fileSize;
    }
}
