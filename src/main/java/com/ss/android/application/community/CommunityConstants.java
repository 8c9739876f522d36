/*
 * Declares an empty class with no fields or methods; it carries no behavior.
 */
package com.ss.android.application.community;

public class CommunityConstants {
}
