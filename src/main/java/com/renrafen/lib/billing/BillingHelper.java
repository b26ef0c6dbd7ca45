/*
 * Asks another installed package whether a billing function is enabled. It loads that package's
 * copy of this class through the package's code and calls queryFunctionSupported on it by
 * reflection, which in turn asks that package's BillingManager. Every lookup or reflection failure
 * is printed and reported as false.
 */
package com.renrafen.lib.billing;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
class BillingHelper {
    /**
     * Entry point reached by reflection from isFunctionSupported, so its name and (Context,
     * String) signature must match what that lookup asks for.
     */
    public static boolean queryFunctionSupported(Context context, String functionKey) {
        return BillingManager.getInstance().isFunctionSupport(context, functionKey);
    }

    /**
     * 在远程进程中查询方法开关
     * @param context       当前 Context 对象
     * @param packageName   用于查询的包名
     * @param functionKey   访问的方法名
     * @return              执行结果
     */
    public static boolean isFunctionSupported(Context context, String packageName, String functionKey) {
        Context pkgContext  = null;

        try {
            // CONTEXT_INCLUDE_CODE gives the returned context a class loader for the target
            // package's code; an unknown package leaves pkgContext null.
            pkgContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (null == pkgContext) {
            return false;
        }

        ClassLoader classLoader = pkgContext.getClassLoader();

        try {
            // Loading by this class's own name through the other package's loader yields that
            // package's version, a Class distinct from this one, so the call has to go through
            // reflection.
            Class<?> cls = classLoader.loadClass(BillingHelper.class.getName());
            Object handler = cls.newInstance();
            Method method = cls.getMethod("queryFunctionSupported", Context.class, String.class);
            // The target package's context is passed on, so the query runs against that package
            // rather than the caller.
            Object result = method.invoke(handler, pkgContext, functionKey);
            return (Boolean) result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return false;
    }
}
