/*
 * Pairs a user id with a score read from the clock, in milliseconds, when the object is made.
 */
package com.talnenia.directly.core.model;

public class MutualScore {
    private long userId;
    private long score;

    public MutualScore(long userId) {
        this.userId = userId;
        this.score = System.currentTimeMillis();
    }

    public long getUserId() {
        return userId;
    }

    public long getScore() {
        return score;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MutualScore) {
            return this.userId == ((MutualScore) o).getUserId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) (userId ^ (userId >>> 32));
    }
}
