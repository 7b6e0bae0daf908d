package com.torsano.lib.ext.xutils;

import android.app.Activity;
import android.view.View;

/**
 * View injection of the library. No class of the app declares injected views or handlers, so
 * there is nothing to bind.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
    }

    public static void inject(Object handler, View view) {
    }
}
