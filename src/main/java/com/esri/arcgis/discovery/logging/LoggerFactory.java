/*
 * Creates the admin and SOAP loggers on top of java.util.logging. The first request for a name
 * attaches a file handler that writes to name.log in the log folder and appends to it, and later
 * requests reuse that handler.
 */
package com.esri.arcgis.discovery.logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * Makes the site's loggers; each writes to a file of its own in the log folder.
 */
public final class LoggerFactory {

  private LoggerFactory() {
  }

  public static Logger getAdminLogger(String logDir, String etcDir, String statsDir) {
    return getLogger("admin", logDir);
  }

  public static Logger getSoapLogger(String logDir, String etcDir, String statsDir) {
    return getLogger("soap", logDir);
  }

  /**
   * Synchronized so that two first calls cannot both attach a handler to the same logger.
   */
  private static synchronized Logger getLogger(String name, String logDir) {
    java.util.logging.Logger logger = java.util.logging.Logger.getLogger(name);
    // Having a handler marks a logger as set up, because java.util.logging keeps one logger per
    // name.
    if (logger.getHandlers().length == 0) {
      try {
        new File(logDir).mkdirs();
        // true appends to an existing file rather than truncating it.
        FileHandler handler = new FileHandler(new File(logDir, name + ".log").getPath(), true);
        handler.setFormatter(new SimpleFormatter());
        logger.addHandler(handler);
      } catch (IOException e) {
        // On failure the logger is still returned, and the warning goes to whatever handlers it
        // does have, such as its parent's.
        logger.warning("Cannot write the log in " + logDir + ": " + e.getMessage());
      }
    }
    return new Logger(logger);
  }
}
