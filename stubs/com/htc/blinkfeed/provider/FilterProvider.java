// Stands in for the vendor launcher feed SDK: the filters (topics) a user can show, by id and name.
package com.htc.blinkfeed.provider;

import android.content.Context;

import java.util.Map;

public interface FilterProvider {
    Map<String, String> getFilters(Context context) throws Exception;
}
