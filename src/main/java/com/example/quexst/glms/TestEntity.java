/*
 * Carries one row of test data as ten string fields. Each field is set either all at once by the
 * ten-argument constructor or one at a time by its setter, and its getter reads it back unchanged.
 * Even questionSrNo, questionWeightage, answerValue and totalMarks are held as text, so callers
 * must do any conversion to numbers.
 */
package com.example.quexst.glms;

public class TestEntity {
    /**
     * All ten fields are package-private, so other classes in this package can read or change them
     * directly without going through the setters.
     */
    String id, questionId, questionSrNo, question, questionWeightage, imageFileName, answerId, answer, answerValue, totalMarks;

    /**
     * Assigns the arguments in their declared order. Because every parameter is a String, swapping
     * two arguments at a call site still compiles but stores the values in the wrong fields.
     */
    public TestEntity(String id, String questionId, String questionSrNo, String question, String questionWeightage,
                      String imageFileName, String answerId, String answer, String answerValue, String totalMarks)
    {
        this.id = id;
        this.questionId = questionId;
        this.questionSrNo = questionSrNo;
        this.question = question;
        this.questionWeightage = questionWeightage;
        this.imageFileName = imageFileName;
        this.answerId = answerId;
        this.answer = answer;
        this.answerValue = answerValue;
        this.totalMarks = totalMarks;
    }

    /**
     * Leaves every field null, which is also what Java gives unassigned reference fields. Code
     * that fills an instance through setters must treat any field it never set as null.
     */
    public TestEntity() {
        id = null;
        questionId = null;
        questionSrNo = null;
        question = null;
        questionWeightage = null;
        imageFileName = null;
        answerId = null;
        answer = null;
        answerValue = null;
        totalMarks = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }


    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionSrNo() {
        return questionSrNo;
    }

    public void setQuestionSrNo(String questionSrNo) {
        this.questionSrNo = questionSrNo;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionWeightage() {
        return questionWeightage;
    }

    public void setQuestionWeightage(String questionWeightage) {
        this.questionWeightage = questionWeightage;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }
}
