/*
 * Wraps a java.util.logging logger and puts the request ID stored for the current thread in front
 * of every record.
 */
package com.esri.arcgis.discovery.logging;

/**
 * Writes log records through java.util.logging; each record shows the ID of the request that the
 * current thread serves.
 */
public class Logger {

  /**
   * Kept per thread, so concurrent requests keep their own IDs; until an ID is set on a thread,
   * its records show [null].
   */
  private static final ThreadLocal<String> requestID = new ThreadLocal<String>();

  private final java.util.logging.Logger delegate;

  Logger(java.util.logging.Logger delegate) {
    this.delegate = delegate;
  }

  public static void setRequestID(String id) {
    requestID.set(id);
  }

  public void debug(Throwable t) {
    delegate.log(java.util.logging.Level.FINE, record(String.valueOf(t)), t);
  }

  public void log(Level level, LogCode code, String[] details) {
    String text = code.message();
    if (details.length > 0) {
      // The details are appended after one space and joined by spaces, and an empty array leaves
      // the message as it is.
      text += " " + String.join(" ", details);
    }
    delegate.log(level.julLevel, record(text));
  }

  public void log(Level level, LogCode code, Throwable t) {
    delegate.log(level.julLevel, record(code.message()), t);
  }

  private static String record(String text) {
    return "[" + requestID.get() + "] " + text;
  }
}
