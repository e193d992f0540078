/*
 * Holds the state of a course's final test as plain strings: whether its button shows, result id,
 * save-history flag, duration, message, button text, remaining time, score, attempted-question
 * count and the IsTestStateInValid flag. Every field starts null, and each setter just replaces
 * one value, so a read before the matching set returns null. Flag-like values are strings rather
 * than booleans, so code that checks them has to compare text.
 */
package com.example.quexst.glms;

public class CourseFinalTestEntity {

    /**
     * All ten fields have package access, so classes in this package can read or write them
     * directly without the accessors. Each is initialised to null on this one line.
     */
    String mShowFinalTestButton=null,mTestResultId=null,mIsSaveFinalTestHistory=null,mTestDuration=null,mTestMessage=null,mButtonText=null,mRemainingTime=null,mTestScore=null,mAttemptedQuestionCount=null,mIsTestStateInValid=null;

    /**
     * Returns null until setIsTestStateInValid has been called.
     */
    public String getIsTestStateInValid() {
        return mIsTestStateInValid;
    }

    public void setIsTestStateInValid(String mIsTestStateInValid) {
        this.mIsTestStateInValid = mIsTestStateInValid;
    }

    public String getShowFinalTestButton() {
        return mShowFinalTestButton;
    }

    public void setShowFinalTestButton(String mShowFinalTestButton) {
        this.mShowFinalTestButton = mShowFinalTestButton;
    }

    public String getTestResultId() {
        return mTestResultId;
    }

    public void setTestResultId(String mTestResultId) {
        this.mTestResultId = mTestResultId;
    }

    public String getIsSaveFinalTestHistory() {
        return mIsSaveFinalTestHistory;
    }

    public void setIsSaveFinalTestHistory(String mIsSaveFinalTestHistory) {
        this.mIsSaveFinalTestHistory = mIsSaveFinalTestHistory;
    }

    public String getTestDuration() {
        return mTestDuration;
    }

    public void setTestDuration(String mTestDuration) {
        this.mTestDuration = mTestDuration;
    }

    public String getTestMessage() {
        return mTestMessage;
    }

    public void setTestMessage(String mTestMessage) {
        this.mTestMessage = mTestMessage;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public void setButtonText(String mButtonText) {
        this.mButtonText = mButtonText;
    }

    public String getRemainingTime() {
        return mRemainingTime;
    }

    public void setRemainingTime(String mRemainingTime) {
        this.mRemainingTime = mRemainingTime;
    }

    public String getTestScore() {
        return mTestScore;
    }

    public void setTestScore(String mTestScore) {
        this.mTestScore = mTestScore;
    }

    public String getAttemptedQuestionCount() {
        return mAttemptedQuestionCount;
    }

    public void setAttemptedQuestionCount(String mAttemptedQuestionCount) {
        this.mAttemptedQuestionCount = mAttemptedQuestionCount;
    }


}
