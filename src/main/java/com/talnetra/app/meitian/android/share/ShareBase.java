/*
 * Empty base class that QqShareManager extends; it holds no state or behavior.
 */
package com.talnetra.app.meitian.android.share;

public class ShareBase {
}
