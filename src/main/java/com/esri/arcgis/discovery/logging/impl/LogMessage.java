/*
 * A record-based LogCode whose params fills MessageFormat placeholders into a new message, and
 * which also owns the UTC timestamp format of log records.
 */
package com.esri.arcgis.discovery.logging.impl;

import com.esri.arcgis.discovery.logging.LogCode;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * A log message whose values are filled in, and the date format of log records.
 */
public record LogMessage(String message) implements LogCode {

  public static final FastDateFormat DATE_FORMATTER =
      FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss,SSS", TimeZone.getTimeZone("UTC"));

  /**
   * @return the UTC time of a date written with <code>DATE_FORMATTER</code>, or 0 when it does not parse.
   */
  public static long timeFromFormattedString(String text) {
    try {
      // Parsing uses the same pattern and zone as formatting, so text written by DATE_FORMATTER
      // comes back to the same millisecond.
      return DATE_FORMATTER.parse(text).getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  public LogCode params(Object... values) {
    // MessageFormat treats a single quote as an escape, so an apostrophe in a message must be
    // doubled to appear.
    return new LogMessage(MessageFormat.format(message, values));
  }
}
