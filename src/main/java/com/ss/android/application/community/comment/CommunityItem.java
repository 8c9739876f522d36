/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.ss.android.application.community.comment;

public class CommunityItem {
}
