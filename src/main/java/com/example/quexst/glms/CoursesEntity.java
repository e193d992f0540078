/*
 * Carries one course record as strings: ids, enrol date, duration, synopsis, name, image path,
 * mapped course URL and user id, display flags, type id, description and short name. A record is
 * built either all-null through the no-argument constructor and then filled by setters, or in one
 * step through the thirteen-argument constructor. Neither constructor takes shortName as input, so
 * it only gets a value through setShortName. Numbers, dates and flags are kept as text, so any
 * parsing or comparison is left to the caller.
 */
package com.example.quexst.glms;

public class CoursesEntity {

    /**
     * Fields have package access, so code in this package may read or write them directly instead
     * of through the getters and setters.
     */
    String Id;
    String CourseId;
    String EnrollDate;
    String CourseDuration;
    String Synopsis;
    String CourseName;
    String ImagePath;
    String IsThirdPartyCourse;
    String MappedCourseUrl;
    String MappedUserId;
    String IsDisplayEnrollUnenroll;
    String  courseTypeId;
    String description;
    /**
     * This is the one field the full constructor does not fill. After that constructor it stays
     * null until setShortName is called.
     */
    String shortName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public void setCourseTypeId(String courseTypeId) {
        this.courseTypeId = courseTypeId;
    }

    /**
     * Copies the thirteen arguments into the matching fields in order; for example, the sixth
     * argument becomes CourseName. shortName is not a parameter and keeps its default of null.
     * Arguments are stored as given, with no null or format checks.
     */
    public CoursesEntity(String Id, String CourseId,  String EnrollDate, String CourseDuration, String Synopsis, String CourseName,
                         String ImagePath, String IsThirdPartyCourse, String MappedCourseUrl, String MappedUserId, String IsDisplayEnrollUnenroll,
                         String courseTypeId, String description) {
        this.Id             = Id;
        this.CourseId       = CourseId;
        this.EnrollDate     = EnrollDate;
        this.CourseDuration = CourseDuration;
        this.Synopsis       = Synopsis;
        this.CourseName     = CourseName;
        this.ImagePath      = ImagePath;
        this.IsThirdPartyCourse   = IsThirdPartyCourse;
        this.MappedCourseUrl   = MappedCourseUrl;
        this.MappedUserId   = MappedUserId;
        this.IsDisplayEnrollUnenroll   = IsDisplayEnrollUnenroll;
        this.courseTypeId = courseTypeId;
        this.description = description;


    }

    /**
     * The explicit null assignments match Java's default for reference fields. This constructor
     * leaves all fourteen fields null, shortName included, until setters fill them.
     */
    public CoursesEntity() {
        Id=null;
        CourseId=null;
        EnrollDate =null;
        CourseDuration=null;
        Synopsis=null;
        CourseName=null;
        ImagePath=null;
        IsThirdPartyCourse=null;
        MappedCourseUrl=null;
        MappedUserId=null;
        IsDisplayEnrollUnenroll=null;
        courseTypeId=null;
        description=null;
        shortName=null;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String CourseId) {
        this.CourseId = CourseId;
    }

    public String getEnrollDate() {
        return EnrollDate;
    }

    public void setEnrollDate(String EnrollDate) {
        this.EnrollDate = EnrollDate;
    }

    public String getCourseDuration() {
        return CourseDuration;
    }

    public void setCourseDuration(String CourseDuration) {
        this.CourseDuration = CourseDuration;
    }

    public String getSynopsis() {
        return Synopsis;
    }

    public void setSynopsis(String Synopsis) {
        this.Synopsis = Synopsis;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    public String getIsThirdPartyCourse() {
        return IsThirdPartyCourse;
    }

    public void setIsThirdPartyCourse(String IsThirdPartyCourse) {
        this.IsThirdPartyCourse = IsThirdPartyCourse;
    }

    public String getMappedCourseUrl() {
        return MappedCourseUrl;
    }

    public void setMappedCourseUrl(String MappedCourseUrl) {
        this.MappedCourseUrl = MappedCourseUrl;
    }

    public String getMappedUserId() {
        return MappedUserId;
    }

    public void setMappedUserId(String MappedUserId) {
        this.MappedUserId = MappedUserId;
    }

    public String getIsDisplayEnrollUnenroll() {
        return IsDisplayEnrollUnenroll;
    }

    public void setIsDisplayEnrollUnenroll(String IsDisplayEnrollUnenroll) {
        this.IsDisplayEnrollUnenroll = IsDisplayEnrollUnenroll;
    }
}
