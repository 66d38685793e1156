/*
 * Wraps one int index, set in the constructor and read back unchanged.
 */
package com.dalravia.photoframes.model;

public class IndexHolder {
    int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
