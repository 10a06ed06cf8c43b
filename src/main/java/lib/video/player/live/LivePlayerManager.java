package lib.video.player.live;

import java.util.ArrayList;
import java.util.List;

/** The live players in use; switching page or leaving the feed releases them all. */
public final class LivePlayerManager {
    private static final List<Runnable> RELEASES = new ArrayList<>();

    private LivePlayerManager() {
    }

    /** A player registers how to release itself while it plays. */
    public static synchronized void register(Runnable release) {
        RELEASES.add(release);
    }

    public static synchronized void releaseAll() {
        for (Runnable release : RELEASES) {
            release.run();
        }
        RELEASES.clear();
    }
}
