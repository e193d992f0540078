/*
 * Holds one expandable group for an expandable RecyclerView list: a number, a text label, its
 * child items and whether it starts expanded. Values are stored through the setters, and the list
 * reads them back through the two overridden methods.
 */
package com.example.quexst.glms;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class Parent implements ParentListItem {

    private int mParentNumber;
    private String mParentText;
    private List<Child> mChildItemList;
    private boolean mInitiallyExpanded;

    public void setChildItemList(List<Child> childItemList) {
        mChildItemList = childItemList;
    }

    @Override
    public List<?> getChildItemList() {
        return mChildItemList;
    }

    public String getParentText() {
        return mParentText;
    }

    public void setParentText(String parentText) {
        mParentText = parentText;
    }

    public int getParentNumber() {
        // The stored number is shifted by one on read, so a stored 0 is reported as 1.
        return mParentNumber + 1;
    }

    public void setParentNumber(int parentNumber) {
        mParentNumber = parentNumber;
    }

    public void setInitiallyExpanded(boolean initiallyExpanded) {
        mInitiallyExpanded = initiallyExpanded;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return mInitiallyExpanded;
    }
}
