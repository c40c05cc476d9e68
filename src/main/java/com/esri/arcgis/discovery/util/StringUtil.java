/*
 * String helpers that accept null: a blank test, and a trim with a change of case.
 */
package com.esri.arcgis.discovery.util;

public final class StringUtil {

  /** Case for <code>normalize</code>: upper case; any other value gives lower case. */
  public static final int UPPER = 1;

  private StringUtil() {
  }

  /**
   * @return true if the string is null or holds only whitespace.
   */
  public static boolean isEmpty(String s) {
    return s == null || s.trim().isEmpty();
  }

  /**
   * Trims the string and changes its case.
   */
  public static String normalize(String s, int letterCase) {
    if (s == null) {
      return null;
    }
    // toUpperCase and toLowerCase use the default locale; for example " Ab " gives "AB" with UPPER
    // and "ab" with 0.
    return letterCase == UPPER ? s.trim().toUpperCase() : s.trim().toLowerCase();
  }
}
