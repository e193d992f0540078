/*
 * Holds one topic's id, name, URL path and completion flag as nullable strings, each set and read
 * through plain accessors.
 */
package com.example.quexst.glms;

public class TopicEntity {
    String topicId = null;
    String topicName = null;
    String urlPath = null;
    String IsCompleted = null;

    public TopicEntity() {
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * The name is stored in topicName but exposed through getContentName and setContentName.
     * Bean-based mapping therefore sees a contentName property rather than topicName.
     */
    public String getContentName() {
        return topicName;
    }

    public void setContentName(String contentName) {
        this.topicName = contentName;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(String IsCompleted) {
        this.IsCompleted = IsCompleted;
    }
}
