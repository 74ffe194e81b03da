/*
 * Counts events inside a sliding window of windowSeconds, keeping millisecond timestamps oldest
 * first and dropping expired ones before each record and count.
 */
package com.yy.sdk.ad;

import java.util.Date;
import java.util.LinkedList;

public class FrequencyLimiter {
    private LinkedList<Long> timestamps = new LinkedList<Long>();
    private long windowSeconds = 200;

    public FrequencyLimiter(long seconds) {
        this.windowSeconds = seconds;
    }

    public void record() {
        evictExpired();
        timestamps.add(new Date().getTime());
    }

    /**
     * Reads the head without evicting, so the age can exceed the window unless countInWindow ran
     * first; 0 when empty.
     */
    public long getOldestAgeSeconds() {
        if (this.timestamps.isEmpty()) {
            return 0;
        }
        long time = new Date().getTime();
        return (time - this.timestamps.get(0)) / 1000;
    }

    public int countInWindow() {
        evictExpired();
        return this.timestamps.size();
    }

    public void evictExpired() {
        if (this.timestamps.isEmpty()) {
            return;
        }
        long time = new Date().getTime();
        while (!this.timestamps.isEmpty()
                && time - this.timestamps.get(0) > windowSeconds * 1000) {
            this.timestamps.pollFirst();
        }
    }
}
