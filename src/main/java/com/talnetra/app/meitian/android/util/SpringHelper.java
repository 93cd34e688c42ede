package com.talnetra.app.meitian.android.util;

public final class SpringHelper {
    /**
     * Created lazily. It is volatile, and getSpring checks it twice, so the instance is built once
     * and other threads see it fully.
     */
    private volatile static com.facebook.g.o springSystem;

    private SpringHelper() {
    }

    public static com.facebook.g.h getSpring() {
        if (springSystem == null) {
            synchronized (SpringHelper.class) {
                if (springSystem == null) {
                    springSystem = com.facebook.g.o.d();
                }
            }
        }

        return springSystem.b();
    }

    public static void destroyAll() {
        if (springSystem != null) {
            for (com.facebook.g.h spring : springSystem.c()) {
                spring.a();
            }
        }
    }
}
