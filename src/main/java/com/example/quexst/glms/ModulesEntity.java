/*
 * Holds one module's data in thirteen string fields, each null until set. Nothing is parsed or
 * checked, so every value stays the text it was given. Only the module name, description and
 * IsModuleTestApplicable can be read back through this class; the other fields have setters only.
 */
package com.example.quexst.glms;

public class ModulesEntity {
    String ModuleId = null;
    String ModuleName = null;
    String Description = null;
    String CourseId = null;
    String PostAssExamDuration = null;
    String PostAssmntTotalMarks = null;
    String PostAssNoOfAttempts = null;
    String IsModuleTestApplicable = null;
    String DisplayResultPost = null;
    String PostPassingPercentage = null;
    String Postweightage = null;
    String AssetSetId = null;
    String Status = null;

    public ModulesEntity() {
    }

    public void setModuleId(String ModuleId) {
        this.ModuleId = ModuleId;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String ModuleName) {
        this.ModuleName = ModuleName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setCourseId(String CourseId) {
        this.CourseId = CourseId;
    }

    public void setPostAssExamDuration(String PostAssExamDuration) {
        this.PostAssExamDuration = PostAssExamDuration;
    }

    public void setPostAssmntTotalMarks(String PostAssmntTotalMarks) {
        this.PostAssmntTotalMarks = PostAssmntTotalMarks;
    }

    public void setPostAssNoOfAttempts(String PostAssNoOfAttempts) {
        this.PostAssNoOfAttempts = PostAssNoOfAttempts;
    }

    /**
     * Returns the flag as raw text, so "1", "true" and "TRUE" are different values here;
     * CommonFunctions.convertToBoolean gives true for each of them.
     */
    public String getIsModuleTestApplicable() {
        return IsModuleTestApplicable;
    }

    public void setIsModuleTestApplicable(String IsModuleTestApplicable) {
        this.IsModuleTestApplicable = IsModuleTestApplicable;
    }

    public void setDisplayResultPost(String DisplayResultPost) {
        this.DisplayResultPost = DisplayResultPost;
    }

    public void setPostPassingPercentage(String PostPassingPercentage) {
        this.PostPassingPercentage = PostPassingPercentage;
    }

    public void setPostweightage(String Postweightage) {
        this.Postweightage = Postweightage;
    }

    public void setAssetSetId(String AssetSetId) {
        this.AssetSetId = AssetSetId;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
}
