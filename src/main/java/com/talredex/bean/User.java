/*
 * Immutable pair of a file name and the content-URI string kept for it, the shape UserBeanDao
 * stores and returns.
 */
package com.talredex.bean;

/**
 * A downloaded file: its file name and the content URI it was stored under.
 */
public class User {
    private final String fileName;
    private final String uriName;

    public User(String fileName, String uriName) {
        this.fileName = fileName;
        this.uriName = uriName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUriName() {
        return uriName;
    }
}
