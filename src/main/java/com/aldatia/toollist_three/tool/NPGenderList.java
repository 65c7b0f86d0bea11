package com.aldatia.toollist_three.tool;

/**
 * 性別選單的一項：key the code sent to the server ("100" not shown, "1" male, "0" female), value
 * the label the spinner shows.
 */
public class NPGenderList {

    private final String key;
    private final String value;

    public NPGenderList(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
