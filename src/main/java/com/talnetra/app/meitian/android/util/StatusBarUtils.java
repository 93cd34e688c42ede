/*
 * Makes an activity's status bar transparent and reports the status bar height in pixels.
 * setStatusBarTransparent first tries a vendor window extension found by reflection and, if any
 * step of that fails, falls back to the platform translucent-status flag on KitKat and later.
 * getStatusBarHeight reads the system dimension by reflection on first call, falls back to a 25dp
 * estimate, and caches the value in a static field.
 */
package com.talnetra.app.meitian.android.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.talnetra.app.meitian.android.application.MeiTianApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * -1 marks "not yet computed"; the first getStatusBarHeight call replaces it with a measured
     * or estimated value.
     */
    private static int statusBarHeight = -1;

    public static boolean setStatusBarTransparent(Activity activity, boolean statusBarLightMode) {
        boolean result = false;
        if (null != activity && !activity.isFinishing()) {
            Window window = activity.getWindow();
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int extraFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);
                if (statusBarLightMode) {
                    int extraDarkFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                    extraFlagField = extraFlagField | extraDarkFlagField;
                }
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Passing the same value as flags and mask sets exactly those extra-flag bits,
                // adding dark status-bar content when statusBarLightMode is true.
                method.invoke(window, extraFlagField, extraFlagField);
                result = true;
            } catch (Exception e) {
//                ignored
            }

            // Reached when the vendor class, its fields or setExtraFlags are absent; below KitKat
            // nothing is applied and false is returned.
            if (!result) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window activityWindow = activity.getWindow();
                    activityWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    WindowManager.LayoutParams attributes = activityWindow.getAttributes();
                    attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    activityWindow.setAttributes(attributes);

                    result = true;
                }
            }
        }

        return result;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            int height = 0;
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resourceId = Integer.parseInt(field.get(dimenInstance).toString());
                height = MeiTianApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Stored in finally so a reflection failure still leaves 0 rather than -1, which
                // sends the value to the estimate below.
                statusBarHeight = height;
            }

            // 取不到系统值时按 25dp 估算
            try {
                if (statusBarHeight == 0) {
                    // 25dp converted with the display density, e.g. density 3.0 gives 75 pixels.
                    statusBarHeight = (int) (25 * MeiTianApplication.getInstance().getResources().getDisplayMetrics().density);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
