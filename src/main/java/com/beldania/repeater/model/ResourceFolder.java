/*
 * Describes a resource library folder, read-only here; resourcetype is a boxed Integer, so it may
 * be null, which is neither 0 nor any other type.
 */
package com.beldania.repeater.model;

/**
 * 资源库的目录; resourcetype 0 为目录的目录, 其他为音乐的目录
 */
public class ResourceFolder {

    private long id;

    private String name;

    private Integer resourcetype;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getResourcetype() {
        return resourcetype;
    }
}
