/*
 * Holds four counts from a test result as Integer objects rather than int, so each stays null
 * until set. Callers must check for null before unboxing, because unboxing null throws
 * NullPointerException. Nothing here relates the attempted, non-attempted, correct and wrong
 * counts to each other.
 */
package com.example.quexst.glms;

public class DetailedTestResult {
    Integer attemptedQuestions = null;
    Integer nonAttemptedQuestions = null;
    Integer correctAnswers = null;
    Integer wrongAnswers = null;

    public DetailedTestResult() {
    }

    public Integer getAttemptedQuestions() {
        return attemptedQuestions;
    }

    public void setAttemptedQuestions(Integer attemptedQuestions) {
        this.attemptedQuestions = attemptedQuestions;
    }

    public Integer getNonAttemptedQuestions() {
        return nonAttemptedQuestions;
    }

    public void setNonAttemptedQuestions(Integer nonAttemptedQuestions) {
        this.nonAttemptedQuestions = nonAttemptedQuestions;
    }

    public Integer getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(Integer correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public Integer getWrongAnswers() {
        return wrongAnswers;
    }

    public void setWrongAnswers(Integer wrongAnswers) {
        this.wrongAnswers = wrongAnswers;
    }
}
