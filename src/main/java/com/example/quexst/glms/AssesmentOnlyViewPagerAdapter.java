/*
 * Supplies fragments and titles to a tab pager. Position 0 gets a TestTabFragment, position 1 a
 * DetailTabFragment, and any other position a ReportTabFragment.
 */
package com.example.quexst.glms;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class AssesmentOnlyViewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[];
    int NumbOfTabs;
    public AssesmentOnlyViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }
    @Override
    public Fragment getItem(int position) {
        if(position == 0) {
            return new TestTabFragment();
        }
        else if(position == 1){
            return new DetailTabFragment();
        }
        else {
            return new ReportTabFragment();
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least NumbOfTabs entries, or this throws
        // ArrayIndexOutOfBoundsException for the later tabs.
        return Titles[position];
    }
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
