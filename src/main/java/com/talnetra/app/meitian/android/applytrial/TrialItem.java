package com.talnetra.app.meitian.android.applytrial;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * One report page as sent: its text, the local photo paths (upload keys) and, once uploaded,
 * their upload nodes in key order.
 */
public class TrialItem {
    public String text;
    public ArrayList<String> keys = new ArrayList<>();
    public ArrayList<JsonNode> mediaNodes = new ArrayList<>();
}
