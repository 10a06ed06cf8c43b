/*
 * Carries two event streams shared by the feeds, players and ad slots: feed events and page
 * changes. They are PublishSubjects, so a subscriber gets only what is posted after it subscribes,
 * with no replay. FwSDK holds the single instance that getFeedRepository returns.
 */
package com.velsalin.fireworklibrary.model;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** The feeds' shared event stream: what the players and ad slots post and listen to. */
public class FeedRepository {
    private final PublishSubject<FeedEvent> events = PublishSubject.create();
    private final PublishSubject<Integer> pageChanges = PublishSubject.create();
    private String currentVideoId = "";

    public Observable<FeedEvent> events() {
        return events;
    }

    public Observable<Integer> pageChanges() {
        return pageChanges;
    }

    public void post(FeedEvent event) {
        events.onNext(event);
    }

    public void changePage(int page) {
        pageChanges.onNext(page);
    }

    public void setCurrentVideoId(String currentVideoId) {
        this.currentVideoId = currentVideoId;
    }
}
