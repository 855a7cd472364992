/*
 * Looks up a resource id by type and name in this app's own package.
 */
package app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * 按类型和名称获取当前包中的资源 id
 */
public class ResourceResolver
{
    /**
     * Returns 0 both when getIdentifier finds no match and when the package lookup fails, so
     * callers must treat 0 as not found.
     */
    public static int getResourceId(Context context,String type, String resourceName)
    {
        try
        {
            PackageManager pm=context.getPackageManager();
            // The package name is taken from PackageInfo, which is the package just queried with
            // the context's own name.
            PackageInfo pack = pm.getPackageInfo(context.getPackageName(), 0);
            String rName = pack.packageName;
            Resources res = context.getResources();
            return res.getIdentifier(resourceName, type, rName);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return 0;
    }
}
