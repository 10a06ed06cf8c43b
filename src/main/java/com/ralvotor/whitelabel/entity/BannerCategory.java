package com.ralvotor.whitelabel.entity;

/** A category shown as a card of its own in the feed, with the card's margins (left, top, right, bottom). */
public class BannerCategory extends Category {
    public float[] margin = {0, 0, 0, 0};
}
