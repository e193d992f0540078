/*
 * Holds a test's three attempt values as strings with getters and setters, each null until set;
 * nothing is parsed or checked, so counts and the over flag stay as the text given.
 */
package com.example.quexst.glms;

public class AttemptsEntity {
    String NoOfAttempts = null;
    String CurrentAttempts = null;
    String IsAttemptOver = null;

    public AttemptsEntity() {
    }

    public String getNoOfAttempts() {
        return NoOfAttempts;
    }

    public void setNoOfAttempts(String NoOfAttempts) {
        this.NoOfAttempts = NoOfAttempts;
    }

    public String getCurrentAttempts() {
        return CurrentAttempts;
    }

    public void setCurrentAttempts(String CurrentAttempts) {
        this.CurrentAttempts = CurrentAttempts;
    }

    public String getIsAttemptOver() {
        return IsAttemptOver;
    }

    public void setIsAttemptOver(String IsAttemptOver) {
        this.IsAttemptOver = IsAttemptOver;
    }
}
