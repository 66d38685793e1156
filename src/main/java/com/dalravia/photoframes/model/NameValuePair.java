/*
 * Pairs a name with a string value, set in the constructor and read back through getters, in the
 * same shape as KeyValuePair.
 */
package com.dalravia.photoframes.model;

public class NameValuePair {
    String name;
    String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
