/*
 * Holds a test's time, elapsed time, attempted question count and total marks as strings, each
 * null until set. Nothing here parses them or compares the elapsed time with the test time.
 */
package com.example.quexst.glms;

public class TestDetailsEntity {
    String TestTime = null;
    String ElapsedTime = null;
    String AttemptedQuestionCount = null;
    String TotalMarks = null;

    public TestDetailsEntity() {
    }

    public String getTestTime() {
        return TestTime;
    }

    public void setTestTime(String TestTime) {
        this.TestTime = TestTime;
    }

    public String getElapsedTime() {
        return ElapsedTime;
    }

    public void setElapsedTime(String ElapsedTime) {
        this.ElapsedTime = ElapsedTime;
    }

    public String getAttemptedQuestionCount() {
        return AttemptedQuestionCount;
    }

    public void setAttemptedQuestionCount(String AttemptedQuestionCount) {
        this.AttemptedQuestionCount = AttemptedQuestionCount;
    }

    public String getTotalMarks() {
        return TotalMarks;
    }

    public void setTotalMarks(String TotalMarks) {
        this.TotalMarks = TotalMarks;
    }
}
