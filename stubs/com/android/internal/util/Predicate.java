package com.android.internal.util;

/**
 * Stand-in for the Android framework's internal Predicate, which Fresco 0.9.0 was built against and
 * which the Android 15 framework no longer ships.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
