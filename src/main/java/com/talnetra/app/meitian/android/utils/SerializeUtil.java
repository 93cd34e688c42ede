/*
 * Writes and reads single objects with Java serialization; both methods catch every exception, so
 * callers never see one.
 */
package com.talnetra.app.meitian.android.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of cached objects to files; null when a file is absent or unreadable.
 */
public final class SerializeUtil {

    public static void saveObjectToFile(Object object, String path) {
        // try-with-resources closes the stream even when writing fails. A failure only prints a
        // stack trace, and the file may be left partly written.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object restoreObjectFromCache(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // Any failure, including a missing file or a class mismatch, returns null, so callers
            // must handle null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
