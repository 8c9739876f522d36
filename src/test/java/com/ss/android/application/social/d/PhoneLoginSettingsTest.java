/*
 * Tests PhoneLoginSettings.loadSettings, which parses a JSON array of region entries with
 * code_types into settingItems and saves the JSON under "setting_items" in its preferences. One
 * test checks that reloading the saved string reproduces the same saved text and items. The other
 * checks that an entry missing code_types rejects the whole array, leaving the earlier items and
 * saved string in place. Both tests share the getInstance singleton, so each one loads its own
 * starting state first.
 */
package com.ss.android.application.social.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginSettingsTest {
    /**
     * Reads the stored JSON straight from the preferences field, bypassing loadSettings.
     */
    private static String saved(PhoneLoginSettings settings) {
        return settings.preferences.getString("setting_items", null);
    }

    @Test
    public void regionsAreSavedInTheFormTheyLoadFrom() throws Exception {
        PhoneLoginSettings settings = PhoneLoginSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.loadSettings(new JSONArray("[{\"region\":\"IN\",\"code_types\":[1,2]},{\"region\":\"ID\",\"code_types\":[3]}]"));
        String first = saved(settings);
        // Overwriting with a different list makes the reload of first a real change back rather
        // than a no-op.
        settings.loadSettings(new JSONArray("[{\"region\":\"BR\",\"code_types\":[4]}]"));

        settings.loadSettings(new JSONArray(first));
        assertEquals(first, saved(settings));
        assertEquals("ID", settings.settingItems[1].region);
        assertArrayEquals(new int[] {1, 2}, settings.settingItems[0].codeTypes);
    }

    @Test
    public void aBrokenEntryKeepsTheRegionsLoadedBefore() throws Exception {
        PhoneLoginSettings settings = PhoneLoginSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.loadSettings(new JSONArray("[{\"region\":\"BR\",\"code_types\":[4]}]"));
        // The AR entry lacks code_types, so the valid MX entry in the same array is discarded too.
        settings.loadSettings(new JSONArray("[{\"region\":\"MX\",\"code_types\":[5]},{\"region\":\"AR\"}]"));
        assertEquals(1, settings.settingItems.length);
        assertEquals("BR", settings.settingItems[0].region);
        assertEquals("[{\"region\":\"BR\",\"code_types\":[4]}]", saved(settings));
    }
}
