/*
 * Subclass of BaseApiClient that declares no members of its own.
 */
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.ttnet.client.BaseApiClient;

public class TTNetApiClient extends BaseApiClient {
}
