/*
 * Holds a name and a string value, both set at construction and read through getters.
 */
package com.dalravia.photoframes.model;

public class KeyValuePair {
    String name;
    String value;

    public KeyValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
