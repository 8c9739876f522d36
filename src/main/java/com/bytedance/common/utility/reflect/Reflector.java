package com.bytedance.common.utility.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection over one class and, optionally, one object of it: chained method calls and fields. */
public class Reflector {
    private final Class<?> mClass;
    private final Object mObject;

    private Reflector(Class<?> cls, Object object) {
        mClass = cls;
        mObject = object;
    }

    public static Reflector onClass(Class<?> cls) {
        return new Reflector(cls, null);
    }

    public static Reflector on(Object object) {
        return new Reflector(object.getClass(), object);
    }

    /** Calls the no-argument method and wraps its result; null when it returns null. */
    public Reflector call(String name) throws Exception {
        Method m = findMethod(mClass, name);
        m.setAccessible(true);
        Object result = m.invoke(mObject);
        return result == null ? null : on(result);
    }

    /** Wraps the value of the field, typed as the first of types when given. */
    public Reflector field(String name, Class<?>[] types) throws Exception {
        Field f = findField(mClass, name);
        f.setAccessible(true);
        Class<?> type = types != null && types.length > 0 ? types[0] : f.getType();
        return new Reflector(type, f.get(mObject));
    }

    public void set(String name, Object value) throws Exception {
        Field f = findField(mClass, name);
        f.setAccessible(true);
        f.set(mObject, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }

    private static Method findMethod(Class<?> cls, String name) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
