package com.ralvotor.whitelabel.entity;

/** A slot of the bottom strip: its icon URL, key and the category (id and name) it opens. */
public class BottomStripActions {
    public String icon;
    public String key;
    public Value value;

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public Value getValue() {
        return value;
    }

    public static class Value {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
