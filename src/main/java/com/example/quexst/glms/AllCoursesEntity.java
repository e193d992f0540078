/*
 * Holds one course record as eleven mutable String fields, with no checks or conversion on any of
 * them. An instance is either built complete through the eleven-argument constructor, or built
 * empty and filled field by field through the setters. Each getter returns exactly what was last
 * stored, including null.
 */
package com.example.quexst.glms;

public class AllCoursesEntity {

    /**
     * Fields have package access, so other classes in this package can read or overwrite them
     * directly without going through the setters.
     */
    String Id;
    String Name;
    String ShortName;
    String Synopsis;
    String Description;
    String Duration;
    String ImagePath;
    /**
     * Kept as text rather than a boolean, so whatever string the caller supplies is stored
     * unchanged and no flag value is enforced.
     */
    String IsDisplayEnrollUnenroll;
    String InstituteName;
    String CourseAuthor;
    String CourseLink =null;

    /**
     * All eleven parameters are Strings, so arguments passed in the wrong order still compile and
     * land in the wrong fields. The CourseAuthor parameter shares the field's name, which is why
     * the assignment needs this.
     */
    public AllCoursesEntity(String courseId, String courseName, String shortName, String synopsis, String description, String duration, String imagePath, String isDisplayEnrollUnenroll, String instituteName, String CourseAuthor,String courseLink) {
        this.Id = courseId;
        this.Name = courseName;
        this.ShortName = shortName;
        this.Synopsis = synopsis;
        this.Description = description;
        this.Duration = duration;
        this.ImagePath = imagePath;
        this.IsDisplayEnrollUnenroll = isDisplayEnrollUnenroll;
        this.InstituteName = instituteName;
        this.CourseAuthor = CourseAuthor;
        this.CourseLink = courseLink;
    }

    /**
     * Every field ends up null here, which also matches Java's default for object fields. Getters
     * return null until a setter or direct field write fills them.
     */
    public AllCoursesEntity(){
        this.Id = null;
        this.Name = null;
        this.ShortName = null;
        this.Synopsis = null;
        this.Description = null;
        this.Duration = null;
        this.ImagePath = null;
        this.IsDisplayEnrollUnenroll = null;
        this.InstituteName = null;
        this.CourseAuthor = null;
        this.CourseLink = null;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        this.ShortName = shortName;
    }

    public String getSynopsis() {
        return Synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.Synopsis = synopsis;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getDuration() {
        return Duration;
    }
    /**
     * Duration stays as free text; nothing here parses it or checks its units.
     */
    public void setDuration(String duration) {
        this.Duration = duration;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        this.ImagePath = imagePath;
    }

    public String getIsDisplayEnrollUnenroll() {
        return IsDisplayEnrollUnenroll;
    }

    public void setIsDisplayEnrollUnenroll(String isDisplayEnrollUnenroll) {
        this.IsDisplayEnrollUnenroll = isDisplayEnrollUnenroll;
    }

    public String getInstituteName() {
        return InstituteName;
    }

    public void setInstituteName(String instituteName) {
        this.InstituteName = instituteName;
    }

    public String getCourseAuthor() {
        return CourseAuthor;
    }

    public void setCourseAuthor(String sCourseAuthor) {
        this.CourseAuthor = sCourseAuthor;
    }

    public String getCourseLink() {
        return CourseLink;
    }

    public void setCourseLink(String courseLink) {
        this.CourseLink = courseLink;
    }
}
