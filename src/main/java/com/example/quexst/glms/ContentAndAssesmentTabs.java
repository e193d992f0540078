package com.example.quexst.glms;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;

/**
 * A content-and-assessment course: the Study tab before the Test, Details and Report tabs.
 */
public class ContentAndAssesmentTabs extends AssesmentTabs {

    @Override
    protected PagerAdapter createPagerAdapter() {
        CharSequence titles[] = {"Study", "Test", "Details", "Report"};
        return new AssesmentOnlyViewPagerAdapter(getSupportFragmentManager(), titles, titles.length) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new StudyTabFragment() : super.getItem(position - 1);
            }
        };
    }
}
