/*
 * Shows the course named in Globals.courseName as a toolbar with an up arrow over a swipeable
 * pager of Test, Details and Report pages, each with a tab. Globals.mSelectedTab holds the shown
 * page: onCreate reads it to reopen on the same tab, each page change writes it, and leaving
 * resets it to 0. Subclasses change the set of pages by overriding createPagerAdapter. Both up and
 * back lead to HomeActivity.
 */
package com.example.quexst.glms;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * An assessment-only course: its Test, Details and Report tabs.
 */
public class AssesmentTabs extends AppCompatActivity {

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.main_title)).setText(Globals.courseName);
        // The custom main_title view shows the course name, so the default title is hidden to
        // avoid showing it twice.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(createPagerAdapter());
        // Runs after setAdapter, since the pager needs its pages before one can be selected.
        pager.setCurrentItem(Globals.mSelectedTab);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Globals.mSelectedTab = position;
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    protected PagerAdapter createPagerAdapter() {
        CharSequence titles[] = {"Test", "Details", "Report"};
        return new AssesmentOnlyViewPagerAdapter(getSupportFragmentManager(), titles, titles.length);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; sending it to onBackPressed makes both exits reset
        // the tab and return home the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // leaving the course: its next opening starts on the first tab
        Globals.mSelectedTab = 0;
        Intent i = new Intent(this, HomeActivity.class);
        // If HomeActivity is already in the task, the activities above it are closed and that
        // instance receives the intent, so no second home screen is stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
