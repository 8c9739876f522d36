/*
 * Calls static methods by class and method name through reflection and falls back to a
 * caller-supplied default when the lookup or the call fails. SystemPropertyReader uses this to
 * read boolean system properties.
 */
package com.htc.lib2.opensense.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    private static final boolean DEBUGGABLE = "userdebug".equals(Build.TYPE) || "eng".equals(Build.TYPE);

    private static String cachedValueB = null;
    private static String cachedValueC = null;
    private static String cachedValueD = null;

    /**
     * Null class or method names return defaultValue untouched, and so do the five reflective
     * exceptions caught here. The cast to T is unchecked, so a wrong return type only fails where
     * the caller uses the value.
     */
    static <T> T invokeStatic(String className, String methodName, T defaultValue, Class<?>[] parameterTypes, Object[] args) {
        if (className != null) {
            if (methodName != null) {
                try {
                    Method method = Class.forName(className).getMethod(methodName, parameterTypes);
                    return (T) method.invoke(null, args);
                } catch (ClassNotFoundException e) {
                    logError(e);
                } catch (NoSuchMethodException e) {
                    logError(e);
                } catch (IllegalArgumentException e) {
                    logError(e);
                } catch (IllegalAccessException e) {
                    logError(e);
                } catch (InvocationTargetException e) {
                    logError(e);
                }
            }
        }
        return defaultValue;
    }

    private static void logError(Throwable error) {
    }

    public static class SystemPropertyReader {
        public static boolean getBoolean(String key, boolean defaultValue) {
            // Boolean.TYPE makes the lookup match a primitive boolean parameter. If the property
            // class or method cannot be reached, defaultValue comes back unchanged.
            return ReflectUtil.invokeStatic(
                "android.os.SystemProperties",
                "getBoolean",
                Boolean.valueOf(defaultValue),
                new Class[]{String.class, Boolean.TYPE},
                new Object[]{key, Boolean.valueOf(defaultValue)}).booleanValue();
        }
    }
}
