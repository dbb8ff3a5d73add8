/*
 * Immutable value holding one list row's title and duration text, returned exactly as given.
 */
package com.talredex.bean;

/**
 * One row of the song list: the title shown and its duration text.
 */
public class table {
    private final String name;
    private final String time;

    public table(String name, String time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
