/*
 * Holds one of the user's music groups from music_dir, with its numeric id and its display name.
 */
package com.beldania.repeater.model;

/**
 * 我的音乐分组 (music_dir 表)
 */
public class MyDir {

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
