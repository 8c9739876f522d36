/*
 * Keeps one instance per interface type in two maps. getOrCreate checks the provided map, then the
 * registered map, and otherwise builds the fallback class with its no-argument constructor and
 * registers it. Repeat calls for the same type then return that stored object.
 */
package com.bytedance.ttnet_wrapper.apiclient.registry;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {
    private Map<Class<?>, Object> providedInstances = new HashMap<>();
    private Map<Class<?>, Object> registeredInstances = new HashMap<>();


    /**
     * 通用注册方法
     */
    public <T> void register(Class<T> type, T instance) {
        putIfInstance(registeredInstances, type, instance);
    }


    /**
     * synchronized修饰避免并发修改池
     */
    private synchronized <T> void putIfInstance(Map<Class<?>, Object> pool, Class<T> type, T instance) {
        // Null or mismatched instances fail isInstance and are dropped, which keeps the unchecked
        // cast in lookup valid.
        if(!type.isInstance(instance)) return;
        pool.put(type, instance);
    }

    public <T> T getProvided(Class<T> type) {
        return lookup(providedInstances, type);
    }

    public <T> T getRegistered(Class<T> type) {
        return lookup(registeredInstances, type);
    }

    @SuppressWarnings("unchecked")
    private <T> T lookup(Map<Class<?>, Object> pool, Class<T> type) {
        Object instance = pool.get(type);
        if(instance == null) return null;
        return (T) instance;
    }

    public synchronized <T> T getOrCreate(Class<T> type, Class<? extends T> impl) {
        T instance = getProvided(type);
        if(instance != null) return instance;

        instance = getRegistered(type);
        if(instance != null) return instance;

        try {
            // If the fallback class cannot be instantiated, the exception is ignored, null is
            // returned and nothing is stored, so the next call tries again.
            instance = impl.newInstance();
            register(type, instance);
        } catch (InstantiationException | IllegalAccessException ignored) { }

        return instance;
    }
}
