/*
 * Holds one text value, null until set.
 */
package com.example.quexst.glms;

public class Child {

    private String mChildText;

    public String getChildText() {
        return mChildText;
    }

    public void setChildText(String childText) {
        mChildText = childText;
    }
}
