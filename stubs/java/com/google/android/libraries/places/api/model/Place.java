/* Stand-in for the Places SDK's place (see Places): the place the reader picked, by name. */
package com.google.android.libraries.places.api.model;

public class Place {
    public enum Field {
        ID,
        NAME
    }

    private final String name;

    public Place(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
