/*
 * A contract for log messages: message() gives the text, and params gives a copy with the values
 * filled in.
 */
package com.esri.arcgis.discovery.logging;

/**
 * A coded log message, whose <code>{0}</code>-style places take values.
 */
public interface LogCode {

  /**
   * @return a copy of this code whose message has the values filled in.
   */
  LogCode params(Object... values);

  String message();
}
