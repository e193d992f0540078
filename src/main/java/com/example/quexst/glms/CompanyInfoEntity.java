/*
 * Holds four company strings, each null until set, with no checks. The name, info and logo can be
 * set and read back; the address has a setter only.
 */
package com.example.quexst.glms;

public class CompanyInfoEntity {
    String CompanyName = null;
    String CompanyAddress = null;
    String CompanyInfo = null;
    String CompanyLogo = null;

    public CompanyInfoEntity() {
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public void setCompanyAddress(String CompanyAddress) {
        this.CompanyAddress = CompanyAddress;
    }

    public String getCompanyInfo() {
        return CompanyInfo;
    }

    public void setCompanyInfo(String CompanyInfo) {
        this.CompanyInfo = CompanyInfo;
    }

    public String getCompanyLogo() {
        return CompanyLogo;
    }

    public void setCompanyLogo(String CompanyLogo) {
        this.CompanyLogo = CompanyLogo;
    }
}
