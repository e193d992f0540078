/*
 * Holds one user's profile as strings, each null until set, with no format checks. Some accessors
 * use names that differ from their fields: setRoleId writes DefaultRoleId, getDob and setDob use
 * DateOfBirth, getDegreePG and getDegreeUG read PGDegree and UGDegree, and getWebSite reads
 * Website. The role, username and password have setters only. MainActivity saves the id, name,
 * first name, last name and email of the user fetched at sign-in.
 */
package com.example.quexst.glms;

public class UsersEntity {
    String Id = null;
    String FirstName = null;
    String LastName = null;
    /**
     * A separate field from FirstName and LastName; nothing here builds it from them, so it stays
     * null unless set.
     */
    String Name = null;
    String Email = null;
    String Mobile = null;
    String DefaultRoleId = null;
    String Username = null;
    String Password = null;
    String DateOfBirth = null;
    String Gender = null;
    String City = null;
    String PGDegree = null;
    String UGDegree = null;
    String AboutMe = null;
    String Website = null;

    public UsersEntity() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setRoleId(String DefaultRoleId) {
        this.DefaultRoleId = DefaultRoleId;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getDob() {
        return DateOfBirth;
    }

    public void setDob(String DateOfBirth) {
        this.DateOfBirth = DateOfBirth;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getDegreePG() {
        return PGDegree;
    }

    public void setDegreePG(String PGDegree) {
        this.PGDegree = PGDegree;
    }

    public String getDegreeUG() {
        return UGDegree;
    }

    public void setDegreeUG(String UGDegree) {
        this.UGDegree = UGDegree;
    }

    public String getAboutMe() {
        return AboutMe;
    }

    public void setAboutMe(String AboutMe) {
        this.AboutMe = AboutMe;
    }

    public String getWebSite() {
        return Website;
    }

    public void setWebSite(String Website) {
        this.Website = Website;
    }
}
