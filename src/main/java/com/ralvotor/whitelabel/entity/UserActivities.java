package com.ralvotor.whitelabel.entity;

/** One of the user's activities on a story (a like, dislike, comment or review). */
public class UserActivities {
    public String postId;
    public String activityType;
    public String value;
}
