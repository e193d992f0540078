/*
 * Holds a course category's id and name as strings. Both are null until set, and the accessors
 * read and write them without checks.
 */
package com.example.quexst.glms;

public class CourseCategoryEntity {
    String Id = null;
    String Name = null;

    public CourseCategoryEntity() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
