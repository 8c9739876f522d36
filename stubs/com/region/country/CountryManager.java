/* Stand-in for the vendor's region SDK (country detection): no detector runs here, so there is no
 * handle to release. */
package com.region.country;

public final class CountryManager {
    private static final CountryManager INSTANCE = new CountryManager();
    public static CountryManager getInstance() {
        return INSTANCE;
    }

    public CountryHandle getHandle() {
        return null;
    }
}
