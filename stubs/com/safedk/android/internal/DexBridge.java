// Stand-in for the SafeDK SDK bridge: every SDK reports enabled.
package com.safedk.android.internal;

import android.app.Application;
import android.content.Intent;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }

    public static boolean isSDKEnabled(String sdkPackage) {
        return true;
    }

    /** Starts measuring "sdk|method" and tells whether the SDK is enabled. */
    public static boolean startMeasureIfSDKEnabled(String sdkAndMethod) {
        int bar = sdkAndMethod.indexOf('|');
        String sdk = bar < 0 ? sdkAndMethod : sdkAndMethod.substring(0, bar);
        if (isSDKEnabled(sdk)) {
            com.safedk.android.analytics.StartTimeStats.getInstance().startMeasure(sdk, sdkAndMethod.substring(bar + 1));
            return true;
        }
        return false;
    }

    /** An empty object of the named type descriptor ("Landroid/content/Intent;"), or null. */
    public static Object generateEmptyObject(String typeDescriptor) {
        if ("Landroid/content/Intent;".equals(typeDescriptor)) {
            return new Intent();
        }
        try {
            String name = typeDescriptor.substring(1, typeDescriptor.length() - 1).replace('/', '.');
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
