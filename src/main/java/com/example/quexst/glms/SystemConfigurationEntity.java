/*
 * Holds one configuration value as a string, starting as null, with a getter and setter that
 * return and replace it unchanged.
 */
package com.example.quexst.glms;

public class SystemConfigurationEntity {
    String disableCreateNewAccountLink = null;

    public SystemConfigurationEntity() {
    }

    public String getDisableCreateNewAccountLink() {
        return disableCreateNewAccountLink;
    }

    public void setDisableCreateNewAccountLink(String disableCreateNewAccountLink) {
        this.disableCreateNewAccountLink = disableCreateNewAccountLink;
    }
}
