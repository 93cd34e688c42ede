/*
 * Immutable event carrying one String in a public final field.
 */
package com.talnetra.app.meitian.android.event;

public final class TextEvent {

    public final String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
