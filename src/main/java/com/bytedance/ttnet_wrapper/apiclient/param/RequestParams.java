/*
 * Empty interface used as the argument type of TTNetService.setParams.
 */
package com.bytedance.ttnet_wrapper.apiclient.param;

public interface RequestParams {
}
