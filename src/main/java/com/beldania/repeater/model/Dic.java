/*
 * Describes a local folder that holds media files, keeping its display name and its full path
 * through plain getters and setters.
 */
package com.beldania.repeater.model;

/**
 * 本地含有媒体文件的目录
 */
public class Dic {

    private String name;

    private String fullPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
