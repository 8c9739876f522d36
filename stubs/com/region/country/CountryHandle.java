/* Stand-in for the vendor's region SDK handle: the running detection a page can release. */
package com.region.country;

import android.content.Context;

public interface CountryHandle {
    void release(Context context);
}
