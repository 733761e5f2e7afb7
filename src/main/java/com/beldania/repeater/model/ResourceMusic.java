/*
 * Describes one music item, whether from the resource library or on the device, along with its
 * download progress and a selection flag for lists. Being Serializable, it can travel whole in an
 * Intent extra or a Bundle. DownloadService reads the id of each row it gets from
 * DatabaseHelper.getMyMusicList and uses that id to query DownloadManager, so for a downloading
 * item the id is the DownloadManager download id.
 */
package com.beldania.repeater.model;

import java.io.Serializable;

/**
 * 一首音乐: 资源库的 (path 为资源库内以反斜杠分隔的路径) 或本地的 (path 为文件路径).
 * storeType 见 Constants.RESOURCE_TYPE_*, state 为下载状态 (8 已下载).
 */
public class ResourceMusic implements Serializable {

    /**
     * DownloadService passes this value to DownloadManager.Query.setFilterById, so a row whose id
     * is no download's id gets no progress broadcast.
     */
    private long id;

    private String name;

    private String description;

    private String path;

    private String wordPath;

    private String dir;

    private int duration;

    private int mimiType;

    private int storeType;

    /**
     * DownloadService stores DownloadManager.STATUS_SUCCESSFUL, which is 8, when a download
     * finishes, so the downloaded code matches DownloadManager's status numbering.
     */
    private int state;

    private int completeSize;

    private int fileSize;

    /**
     * Kept only in the object and never sent to the database by any code here; it holds list
     * selection such as multi-select.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getWordPath() {
        return wordPath;
    }

    public void setWordPath(String wordPath) {
        this.wordPath = wordPath;
    }

    public String getDir() {
        return dir;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMimiType(int mimiType) {
        this.mimiType = mimiType;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(int completeSize) {
        this.completeSize = completeSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
