/*
 * Holds process-wide state as public static fields: fixed integer ids for course types and
 * fragments, lists of course, module and topic entities, and mutable fields for the current
 * selection. Nothing here synchronizes, resets or validates these fields, so every reader sees
 * whatever value was written last.
 */
package com.example.quexst.glms;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Globals {

    /**
     * Static Context reference that stays null until some code assigns it.
     */
    public static Context context;

    public final static int ASSESMENT_ONLY_COURSE_ID = 2;
    public final static int CONTENT_AND_ASSESMENT_COURSE_ID = 1;
    public final static int QUESTION_BANK_COURSE_ID = 3;
    public final static int FEEDBACK_COURSE_ID = 4;
    public final static int MY_COURSE_FRAGMENT_ID = 1;
    public final static int ALL_COURSE_FRAGMENT_ID = 2;
    public final static int USER_PROFILE_FRAGMENT_ID = 3;
    public final static int ABOUT_US_FRAGMENT_ID = 4;

    /**
     * Lists start empty rather than null, so they can be iterated before any data is loaded.
     */
    public static List<TopicEntity> GTopicEntity = new ArrayList<>();
    public static List<AllCoursesEntity> allCourses = new ArrayList<>();
    public static List<CoursesEntity> myCourses = new ArrayList<>();
    public static List<ModulesEntity> modules = new ArrayList<>();
    public static String userId;
    public static int listUserCourseId;
    public static String enrollCourseId;
    public static String courseName;
    public static String categoryName;
    public static String moduleName;
    public static String topicName;
    /**
     * Category filter defaults to id "0" with name "All" until another value is written.
     */
    public static String courseCategoryId = "0";
    public static String courseCategoryName = "All";
    public static String moduleAssetId;
    public static String link;
    public static int courseId;
    public static int coursePosition;
    public static int courseTypeId;
    public static int userCourseCount;
    public static int moduleCount;
    public static int topicCount;
    public static int modulePosition;
    public static int allCourseCount;
    public static int selected=0;
    public static int selectedRadioButtonID=-1;
    public static String mCurrentQuestionNumber,mFinalTestAttemptedCount,mFinalTestTotalMarks;
    public static boolean IsFeedback;
    public static int mSelectedTab = 0;

    public static int heightOfChild;

}
