/*
 * Checks whether this app may draw overlay windows, by a method chosen from the Android version.
 * On API 23 and up it calls Settings.canDrawOverlays by reflection. On API 19 to 22 it asks
 * AppOpsManager.checkOp, also by reflection. Below 19 it reports true without checking, and any
 * reflection failure yields false.
 */
package app.utils;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 用于判断权限的工具类
 */
public class PermissionUtils {
    public static boolean hasFloatPermission(Context context) {
        boolean state = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                // Called with a null receiver because canDrawOverlays is static; any exception
                // leaves state false.
                state = (boolean) canDrawOverlays.invoke(null, context);
                Log.e("PermissionUtils", "checkFloatPermission:-->" + state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4 5.0 5.1
            state = checkAppOps(context);
        } else {
            //4.4以下
            state = true;
        }
        return state;
    }

    /**
     * Returns false if the AppOps service or checkOp method is missing, or if the call throws.
     */
    private static boolean checkAppOps(Context context) {
        boolean state = false;
        try {
            Object localObject = context.getSystemService(Context.APP_OPS_SERVICE);
            if (localObject == null) {
                return false;
            }
            Method localMethod = localObject.getClass().getMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            if (localMethod == null) {
                return false;
            }
            int actionIndex = 24;//OP_SYSTEM_ALERT_WINDOW 对应的整数24
            // Checks the op for the calling uid and this package; a result of 0 is AppOpsManager's
            // MODE_ALLOWED, and any other mode counts as denied.
            int resultCode = (int)localMethod.invoke(localObject, actionIndex, Binder.getCallingUid(), context.getPackageName());
            if (resultCode == 0) {
                //有权限，系统返回值一致
                state = true;
            }
        } catch (Exception e) {
            Log.e("PermissionUtils", "permissions judge: -->" + e.toString());
            return false;
        }
        return state;
    }
}
