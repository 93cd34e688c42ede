package com.talnetra.app.meitian.android.utils;

import android.text.TextUtils;

public final class Utils {

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    // "null" is how an absent JSON value reads as text
    public static boolean isNotEmptyAndNull(String str) {
        return !TextUtils.isEmpty(str) && !"null".equals(str);
    }
}
