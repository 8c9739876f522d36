/*
 * Reports a page entry given an entry type, an origin and a news id.
 */
package com.ss.android.application.app.mainpage;

interface PageEventReporter {
    void reportEnter(String entryType, String enterFrom, String enterNewsId);
}
