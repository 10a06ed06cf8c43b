/*
 * Holds one menu category as public fields plus a list of sub-categories, and is Serializable so
 * the whole tree can travel with it. Two categories are equal when their categoryId values match,
 * and they sort by parentIndex alone. The two rules are independent: ids "a" and "b" that share
 * parentIndex 2 compare as 0 but are not equal.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * A category of the menu, with its sub-categories. Two categories are the same when their ids are;
 * they sort by parent index, the place of their page among the home page's tabs.
 */
public class Category implements Serializable, Comparable<Category> {
    public String categoryId;
    public String Name;
    public String type;
    public String icon;
    public ArrayList<Category> subCategories = new ArrayList<>();
    public String link;
    public String topicArn;
    public String categoryColor;
    public String parentCid;
    public int parentIndex;
    /**
     * Starts at -1 instead of 0, so an index that was never set differs from the first position.
     */
    private int childeIndex = -1;
    private boolean myFeed;

    public Category() {
    }

    public Category(String categoryId, String name, String type, String icon, ArrayList<Category> subCategories, String link) {
        this.categoryId = categoryId;
        this.Name = name;
        this.type = type;
        this.icon = icon;
        this.subCategories = subCategories;
        this.link = link;
    }

    public Category(String categoryId, String name, String type, String icon, ArrayList<Category> subCategories, String link,
                    String topicArn) {
        // Runs the six-argument constructor first, so this constructor also replaces the default
        // empty sub-category list with the list it is given.
        this(categoryId, name, type, icon, subCategories, link);
        this.topicArn = topicArn;
    }

    public void setMyFeed(boolean myFeed) {
        this.myFeed = myFeed;
    }

    public boolean isMyFeed() {
        return myFeed;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public int getChildeIndex() {
        return childeIndex;
    }

    public void setChildeIndex(int childeIndex) {
        this.childeIndex = childeIndex;
    }

    @Override
    public int compareTo(Category other) {
        // Integer.compare has no overflow, unlike subtraction: Integer.MIN_VALUE minus 1 would
        // wrap around and give the wrong sign.
        return Integer.compare(parentIndex, other.parentIndex);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for other types. A BannerCategory with the same id
        // equals a plain Category, and two categories with null ids are equal.
        return o instanceof Category && Objects.equals(categoryId, ((Category) o).categoryId);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal categories share a bucket. A null
        // id hashes to 0.
        return Objects.hashCode(categoryId);
    }
}
