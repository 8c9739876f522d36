/*
 * Holds three process-wide strings in static fields. Each setter writes only a value that passes
 * StringUtils.isEmpty's check and differs from the stored one, so a set value can be replaced but
 * not emptied.
 */
package com.ss.android;

import com.bytedance.common.utility.StringUtils;

public class CachedStrings {
  /**
   * Null until its setter first accepts a value, so the getters can return null.
   */
  private static String primaryValue;
  private static String secondaryValue;
  private static String tertiaryValue;

  public static void setPrimaryValue(String value) {
    // The equality test only skips rewriting an identical value and has no other effect.
    if (!StringUtils.isEmpty(value) && !value.equals(primaryValue)) {
      primaryValue = value;
    }
  }

  public static void setSecondaryValue(String value) {
    if (!StringUtils.isEmpty(value) && !value.equals(secondaryValue)) {
      secondaryValue = value;
    }
  }

  public static void setTertiaryValue(String value) {
    if (!StringUtils.isEmpty(value) && !value.equals(tertiaryValue)) {
      tertiaryValue = value;
    }
  }

  public static String getPrimaryValue() {
    return primaryValue;
  }

  public static String getSecondaryValue() {
    return secondaryValue;
  }

  public static String getTertiaryValue() {
    return tertiaryValue;
  }
}
