package com.ss.android.framework.retrofit.params;

import com.bytedance.ttnet_wrapper.apiclient.param.RequestParams;

/** The request parameters the TTNet config is given at start. */
public class DefaultRequestParams implements RequestParams {
}
