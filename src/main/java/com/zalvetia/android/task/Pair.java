package com.zalvetia.android.task;

/**
 * Immutable pair of objects, equal to another pair of equal objects
 */
class Pair extends android.util.Pair<Object, Object> {

    public Pair(Object first, Object second) {
        super(first, second);
    }
}
