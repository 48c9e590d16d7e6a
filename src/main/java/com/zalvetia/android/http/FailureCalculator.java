/*
 * Every public method is synchronized on the instance because shouldFail updates the shared
 * probability and last request time on each call. setFailureProbability resets both the working
 * probability and the clock.
 */
package com.zalvetia.android.http;

import android.os.SystemClock;

import java.util.Random;

/**
 * Decides whether a simulated request should fail. After a failure the
 * probability drops, then climbs back towards the configured value as time
 * passes; after more than a second it is reset to the configured value.
 */
class FailureCalculator {
    private static final long FAIL_DELAY = 1000;
    /**
     * Below this configured value shouldFail returns false at once and does not update the last
     * request time.
     */
    private static final float MIN_PROBABILITY = 0.0001f;

    private final Random random = new Random(System.currentTimeMillis());
    private float failureProbability;
    private float probability;
    private long lastRequestTime;

    public FailureCalculator(float failureProbability) {
        setFailureProbability(failureProbability);
    }

    public FailureCalculator() {
        this(0.f);
    }

    public synchronized float getFailureProbability() {
        return failureProbability;
    }

    public synchronized void setFailureProbability(float failureProbability) {
        // Limits are inclusive, so 0.0 and 1.0 are accepted.
        if (failureProbability < 0 || failureProbability > 1)
            throw new IllegalArgumentException("failure probability " +
                    "should be a float value between 0.0 and 1.0");

        this.failureProbability = failureProbability;
        this.probability = failureProbability;
        this.lastRequestTime = SystemClock.uptimeMillis();
    }

    public synchronized boolean shouldFail() {
        if (failureProbability < MIN_PROBABILITY)
            return false;

        long delay = SystemClock.uptimeMillis() - lastRequestTime;
        lastRequestTime = SystemClock.uptimeMillis();

        if (delay > FAIL_DELAY) {
            probability = failureProbability;
        } else {
            if (probability < failureProbability) {
                // The gap is closed in proportion to the elapsed time: with 0.5 configured and
                // 0.25 current, 500 ms later gives 0.25 + 0.25 × 0.5 = 0.375.
                probability += (failureProbability - probability) *
                        (float) delay / FAIL_DELAY;
            }

            // Preventing possibility overflow
            probability = Math.min(probability, failureProbability);
        }

        boolean shouldFail = random.nextFloat() < probability;
        if (shouldFail) {
            // A failure scales the probability by the configured value, so with 0.5 configured,
            // back-to-back failures drop it to 0.25 and then 0.125.
            probability *= failureProbability;
        }

        return shouldFail;
    }
}
