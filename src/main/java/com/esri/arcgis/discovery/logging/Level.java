/*
 * The project's log levels, each mapped to the java.util.logging level that Logger passes on.
 */
package com.esri.arcgis.discovery.logging;

public enum Level {
  SEVERE(java.util.logging.Level.SEVERE),
  WARNING(java.util.logging.Level.WARNING);

  final java.util.logging.Level julLevel;

  Level(java.util.logging.Level julLevel) {
    this.julLevel = julLevel;
  }
}
