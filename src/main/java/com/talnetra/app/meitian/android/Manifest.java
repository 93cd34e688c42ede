/*
 * Holds permission name strings as constants; the login screen passes BROADCAST_PERMISSION when it
 * registers its WeChat login receiver.
 */
package com.talnetra.app.meitian.android;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String BROADCAST_PERMISSION="com.talnetra.app.meitian.android.BROADCAST_PERMISSION";
    public static final String android="getui.permission.GetuiService.com.zhixing.app.meitian.android";
  }
}
