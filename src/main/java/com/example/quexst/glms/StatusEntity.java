/*
 * Holds two message strings, a result string and a boolean flag, set through either constructor or
 * the setters and read back through the getters, with no checks or logic between them.
 */
package com.example.quexst.glms;

public class StatusEntity {
    /**
     * These fields have package access, so classes in the same package can read or change them
     * directly without the setters.
     */
    String actualMessage;
    String result;
    boolean flag;
    String displayMessage;

    public StatusEntity(String actualMessage, String result, boolean flag, String displayMessage) {
        this.actualMessage = actualMessage;
        this.result = result;
        this.flag = flag;
        this.displayMessage = displayMessage;
    }

    /**
     * Starts every string as null and the flag as false, so the getters return null until a setter
     * fills a value.
     */
    public StatusEntity() {
        this.actualMessage = null;
        this.result = null;
        this.flag = false;
        this.displayMessage = null;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getActualMessage() {
        return actualMessage;
    }

    public void setActualMessage(String actualMessage) {
        this.actualMessage = actualMessage;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
