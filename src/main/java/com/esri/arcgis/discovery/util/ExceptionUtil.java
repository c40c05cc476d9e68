/*
 * Helpers for exceptions: one strips the leading class-name prefixes from a message, and the
 * others search a cause chain for a given type.
 */
package com.esri.arcgis.discovery.util;

import java.util.regex.Pattern;

public final class ExceptionUtil {

  // a fully qualified class name and its colon, as Throwable.toString() writes it
  private static final Pattern CLASS_PREFIX = Pattern.compile("^(?:[a-z_$][\\w$]*\\.)+[A-Z][\\w$]*: ");

  private ExceptionUtil() {
  }

  /**
   * @return the message of the exception without the exception class names that wrapping put before it.
   */
  public static String stripExceptionString(Throwable t) {
    // With no message, toString() is used, which is then the class name alone with no ": " after
    // it, so nothing is stripped.
    String message = t.getMessage() != null ? t.getMessage() : t.toString();
    String stripped;
    // Removes one prefix per pass until nothing changes; "java.io.IOException:
    // java.lang.IllegalStateException: disk full" becomes "disk full" after two passes.
    while (!(stripped = CLASS_PREFIX.matcher(message).replaceFirst("")).equals(message)) {
      message = stripped;
    }
    return message;
  }

  public static boolean contains(Throwable t, Class<? extends Throwable> type) {
    return getContained(t, type) != null;
  }

  /**
   * @return the first exception of the type in the cause chain, or null.
   */
  public static Throwable getContained(Throwable t, Class<? extends Throwable> type) {
    // Checks t itself first, then each getCause() in turn, and subclasses of the type also match.
    for (Throwable cause = t; cause != null; cause = cause.getCause()) {
      if (type.isInstance(cause)) {
        return cause;
      }
    }
    return null;
  }
}
