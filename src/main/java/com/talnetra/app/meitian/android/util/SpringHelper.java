/*
 * Lazily creates one process-wide Rebound SpringSystem and hands out new springs from it.
 * destroyAll destroys every spring in that system, including springs other callers still hold.
 */
package com.talnetra.app.meitian.android.util;

public final class SpringHelper {
    private volatile static com.facebook.rebound.SpringSystem springSystem;

    private SpringHelper() {
    }

    /**
     * Double-checked locking on the volatile field creates the system once; each call still
     * returns a new spring.
     */
    public static com.facebook.rebound.Spring getSpring() {
        if (springSystem == null) {
            synchronized (SpringHelper.class) {
                if (springSystem == null) {
                    springSystem = com.facebook.rebound.SpringSystem.create();
                }
            }
        }

        return springSystem.createSpring();
    }

    public static void destroyAll() {
        if (springSystem != null) {
            for (com.facebook.rebound.Spring spring : springSystem.getAllSprings()) {
                spring.destroy();
            }
        }
    }
}
