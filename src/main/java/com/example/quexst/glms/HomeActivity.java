/*
 * Hosts the signed-in home screen: a toolbar, a navigation drawer whose header shows the stored
 * user's name and e-mail, and a frame that holds one content fragment at a time. onCreate reads
 * the user's details from StateManagement, wires the drawer toggle, adds the courses fragment as
 * the default, and installs a drawer listener that swaps fragments or starts sign-out.
 * mFragmentSelectedPosition records which Globals fragment id is on screen, and onBackPressed
 * reads it to choose between asking to quit and returning to the courses list. setMenuItemCheck
 * lets the header click and Back handling reuse the drawer-item path. AsyncLogOut logs the
 * sign-out in the background, then clears state and returns to MainActivity.
 */
package com.example.quexst.glms;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    /**
     * Drawer header text views; they stay null until the drawer first opens, and onDrawerOpened
     * looks them up and fills them there.
     */
    TextView mMailId, mfullName;

    /**
     * Toolbar title views, filled by setActionBarTitle.
     */
    TextView mainTitle, categoryTitle, countTitle;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    Globals globals;

    String mFirstname;
    String mLastname;
    String mEmailId;
    String fullName;
    /**
     * Set once a sign-out task has been started, so later taps on the sign-out item while online
     * do not start another AsyncLogOut; nothing in this class resets it.
     */
    Boolean error = false;

    /**
     * Static reference to the most recently created instance, set in onCreate so that other code
     * can reach this activity.
     */
    public static Activity mHomeActivity;
    NavigationView nvDrawer;
    View headerLayout;
    Intent mIntent;
    /**
     * Fragment chosen by the latest drawer selection; the selection listener sets it to null for
     * sign-out, so no transaction is committed in that case.
     */
    Fragment fragment = null;


    /**
     * Holds the Globals fragment id of the fragment currently shown; it starts at 0 and onCreate
     * sets it to MY_COURSE_FRAGMENT_ID.
     */
    private int mFragmentSelectedPosition = 0;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mHomeActivity = this;
        // Name and e-mail are read once here from stored state; the drawer header shows these
        // copies, so later changes to stored state are not reflected.
        mFirstname = StateManagement.GetFirstName(HomeActivity.this);
        mLastname = StateManagement.GetLastName(HomeActivity.this);
        mEmailId = StateManagement.GetEmailId(HomeActivity.this);
        //1. Tool bar default
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mainTitle = (TextView) toolbar.findViewById(R.id.main_title);
        categoryTitle = (TextView) toolbar.findViewById(R.id.category_title);
        countTitle = (TextView) toolbar.findViewById(R.id.count_title);

        //2. Navigation View
        nvDrawer = (NavigationView) findViewById(R.id.navigation);
        // The header is inflated with a null parent and added in code, which is why the
        // InflateParams lint warning is suppressed. Clicking it goes through setMenuItemCheck, so
        // the profile opens exactly as if its drawer item had been chosen.
        headerLayout = LayoutInflater.from(this).inflate(R.layout.nav_header, null);
        nvDrawer.addHeaderView(headerLayout);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuItemCheck(Globals.USER_PROFILE_FRAGMENT_ID);
            }
        });

        //3. Drawer Layout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        //4. draw toggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                // Runs only while both header views are still unresolved; once either lookup
                // succeeds, this block is skipped on every later opening.
                if (mMailId == null && mfullName == null) {

                    mMailId = (TextView) findViewById(R.id.current_user_mail_id);
                    mfullName = (TextView) findViewById(R.id.current_user_full_name);
                    // For example, "Ann" and "Lee" give "Ann Lee".
                    fullName = mFirstname + " " + mLastname;
                    if (mMailId != null && mfullName != null) {
                        mMailId.setText(mEmailId);
                        mfullName.setText(fullName);
                    }

                }

            }
        };

        // Registering the toggle as the drawer listener lets it animate the toolbar icon and run
        // the open and close callbacks overridden above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        //5. Set Action Bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        //6. Default Fragment
        try {
            // The default fragment is added rather than replaced because the frame is empty on
            // first creation, and it is put on the back stack. If creation fails, the exception is
            // printed and the frame stays empty.
            fragment = MyCoursesFragment.class.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ft.add(R.id.frame_container, fragment);
            ft.addToBackStack(null);
            // Marks the courses screen as current, so the first Back press asks whether to quit.
            mFragmentSelectedPosition = Globals.MY_COURSE_FRAGMENT_ID;
            ft.commit();

            int count = getSupportFragmentManager().getBackStackEntryCount();
            fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        //7. Draw menu item's action
        nvDrawer.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // A transaction is begun for every selection but committed only when a
                        // fragment was chosen.
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        try {
                            // Insert the fragment by replacing any existing fragment

                            switch (menuItem.getItemId()) {
                                case R.id.MyCoursesItem:
                                    fragment = MyCoursesFragment.class.newInstance();
                                    mFragmentSelectedPosition = Globals.MY_COURSE_FRAGMENT_ID;
                                    break;
                                case R.id.AllCoursesListItem:
                                    fragment = AllCoursesFragment.class.newInstance();
                                    mFragmentSelectedPosition = Globals.ALL_COURSE_FRAGMENT_ID;
                                    break;
                                case R.id.user_profile:
                                    fragment = UserProfileFragment.class.newInstance();
                                    mFragmentSelectedPosition = Globals.USER_PROFILE_FRAGMENT_ID;
                                    break;
                                case R.id.AboutUsItem:
                                    fragment = AboutUsFragment.class.newInstance();
                                    mFragmentSelectedPosition = Globals.ABOUT_US_FRAGMENT_ID;
                                    break;
                                case R.id.SignOutItem:
                                    fragment = null; // signing out shows no fragment
                                    // Online, the logout task is started at most once, guarded by
                                    // error. Offline, an alert is shown, stored state is cleared
                                    // and MainActivity is started directly.
                                    if (CommonFunctions.isConnectingToInternet(HomeActivity.this)) {
                                        if (!error) {
                                            new AsyncLogOut().execute();
                                            error = true;
                                        }
                                    } else {
                                        CommonFunctions.showAlertDialog(HomeActivity.this, "No Internet Connection",
                                                "You don't have internet connection.", false);

                                        StateManagement.Clear(HomeActivity.this);
                                        Intent logintent = new Intent(HomeActivity.this, MainActivity.class);
                                        startActivity(logintent);
                                        finish();

                                    }


                                    break;
                                default:
                                    break;
                            }
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        // replace removes whatever fragment is in the frame. The item is checked
                        // here rather than in each case, so the sign-out item is never checked.
                        if (fragment != null) {
                            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                            ft.replace(R.id.frame_container, fragment);
                            ft.addToBackStack(null);
                            ft.commit();
                            menuItem.setChecked(true);
                        }

                        // The drawer closes after every selection, including sign-out and unknown
                        // ids, and returning true reports the selection as handled.
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after the activity's state is restored, so the toggle icon matches whether the
        // drawer is open or closed.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh itself after a change such as rotation.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isNotCloseDrawer;
        // The toolbar home button opens the drawer instead of navigating up; any other item falls
        // through to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            isNotCloseDrawer = true;
        } else {
            isNotCloseDrawer = super.onOptionsItemSelected(item);
        }
        return isNotCloseDrawer;
    }


    @Override
    public void onBackPressed() {
        // Back is handled in this order: an open drawer is closed first; on the courses screen a
        // quit dialog is shown; on any other screen the courses screen is restored through
        // setMenuItemCheck, which also updates mFragmentSelectedPosition. For example, from About
        // Us one Back returns to the courses list and a second Back shows the dialog.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (mFragmentSelectedPosition == Globals.MY_COURSE_FRAGMENT_ID) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setCancelable(false);
            builder.setMessage("Do you want to quit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // finishAffinity finishes this activity and the activities below it in the
                    // task that share its affinity.
                    HomeActivity.this.finishAffinity();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            setMenuItemCheck(Globals.MY_COURSE_FRAGMENT_ID);
        }
    }

    /**
     * Sets the three toolbar text views, which exist only after onCreate has run.
     * setSelected(true) on the category view is what lets it scroll if its layout uses marquee
     * ellipsizing.
     */
    public void setActionBarTitle(String sCourseName, String sCategoryName, String sModuleNumber) {
        mainTitle.setText(sCourseName);
        categoryTitle.setText(sCategoryName);
        categoryTitle.setSelected(true);
        countTitle.setText(sModuleNumber);
    }

    /**
     * performIdentifierAction runs a drawer item as if it had been tapped, which reaches the
     * listener registered in onCreate; fragment swapping, the position update, item checking and
     * drawer closing all happen there. Ids not listed below do nothing.
     */
    public void setMenuItemCheck(int position) {
        switch (position) {
            case Globals.MY_COURSE_FRAGMENT_ID:
                nvDrawer.getMenu().performIdentifierAction(R.id.MyCoursesItem, 0);
                break;
            case Globals.ALL_COURSE_FRAGMENT_ID:
                nvDrawer.getMenu().performIdentifierAction(R.id.AllCoursesListItem, 0);
                break;
            case Globals.USER_PROFILE_FRAGMENT_ID:
                nvDrawer.getMenu().performIdentifierAction(R.id.user_profile, 0);
                break;
            case Globals.ABOUT_US_FRAGMENT_ID:
                nvDrawer.getMenu().performIdentifierAction(R.id.aboutUs, 0);
                break;
        }
    }

    /**
     * Signs out on a background thread while a progress dialog is shown; it takes no parameters.
     */
    protected class AsyncLogOut extends AsyncTask<String, JSONObject, Boolean> {
        private ProgressDialog Dialog = new ProgressDialog(HomeActivity.this);
        StatusEntity status = new StatusEntity();

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {

                // Records a "Logout" entry for the stored user id through Users.UserLogs; flag
                // becomes true only if this call returns without throwing.
                status = Users.UserLogs(HomeActivity.this, StateManagement.GetUserId(HomeActivity.this), "Logout", 5, 0);
                flag = true;

            } catch (Exception e) {
                Log.d("AsyncLogin", String.valueOf(e.getMessage()));
            }
            // onPostExecute signs out the same way whether this is true or false.
            return flag;
        }

        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Signing Out...");
            Dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Any exception while dismissing or navigating is only logged, and the user stays on
            // this screen.
            try {
                if (Dialog.isShowing()) {
                    Dialog.dismiss();
                }

                // Stored state is cleared and MainActivity is started even if the logging call
                // failed. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                // MainActivity in the task, and finish then removes this one.
                StateManagement.Clear(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } catch (Exception e) {
                e.getStackTrace();
                Log.v("LOGOUT", "Logout error ");
            }

        }
    }


}
