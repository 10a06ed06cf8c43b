package com.ralvotor.whitelabel.entity;

/** Preference keys shared by more than one class. */
public final class NameConstant {
    /** The digicase currency of the reader's country, kept by GeoLocationFetcher. */
    public static final String CURRENCY_FOR_DIGICASE_KEY = "currency_for_digicase";

    private NameConstant() {
    }
}
