/*
 * Holds empty marker interfaces; Callback and Listener take a RequestMetrics type.
 */
package com.bytedance.ttnet_wrapper.apiclient;

public class ApiTypes {
    public interface Callback<T extends RequestMetrics> {}
    public interface Marker {}


    public interface Listener<T extends RequestMetrics> {}

}
