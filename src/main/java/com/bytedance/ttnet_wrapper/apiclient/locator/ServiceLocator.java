/*
 * Returns a service implementing the given interface for a base URL, and reports its availability.
 */
package com.bytedance.ttnet_wrapper.apiclient.locator;

import com.bytedance.ttnet_wrapper.apiclient.AvailabilityCheck;

public interface ServiceLocator extends AvailabilityCheck {

    <S> S getService(String baseUrl, Class<S> serviceInterface);

}
