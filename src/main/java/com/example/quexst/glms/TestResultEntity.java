/*
 * Holds a test result as six string fields, all null until their setters run, and each getter
 * returns the stored value unchanged. Percentages, counts, status and marks are kept as text, so
 * nothing here calculates them or checks that they agree with each other.
 */
package com.example.quexst.glms;

public class TestResultEntity {
    /**
     * Field names start with a capital letter and are package-private. The accessors still follow
     * bean naming, so bean tools report lower-case property names such as actualPercentage, while
     * same-package code reaching the fields directly uses the capitalised names.
     */
    String ActualPercentage = null;
    String AttemptedQuestionCount = null;
    String PassingPercentage = null;
    String Status = null;
    String TotalMarks = null;
    String MarksObtained = null;

    public TestResultEntity() {
    }

    public String getActualPercentage() {
        return ActualPercentage;
    }

    public void setActualPercentage(String ActualPercentage) {
        this.ActualPercentage = ActualPercentage;
    }

    public String getAttemptedQuestionCount() {
        return AttemptedQuestionCount;
    }

    public void setAttemptedQuestionCount(String AttemptedQuestionCount) {
        this.AttemptedQuestionCount = AttemptedQuestionCount;
    }

    public String getPassingPercentage() {
        return PassingPercentage;
    }

    public void setPassingPercentage(String PassingPercentage) {
        this.PassingPercentage = PassingPercentage;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getTotalMarks() {
        return TotalMarks;
    }

    public void setTotalMarks(String TotalMarks) {
        this.TotalMarks = TotalMarks;
    }

    public String getMarksObtained() {
        return MarksObtained;
    }

    public void setMarksObtained(String MarksObtained) {
        this.MarksObtained = MarksObtained;
    }
}
