/*
 * Base checked exception of the admin code. It carries an HTTP status that starts at 500, and
 * subclasses replace that status in their constructors through setHttpErrorCode.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

import javax.servlet.http.HttpServletResponse;

public class AdminException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Each subclass overwrites this in its constructor, so one catch can answer with the right
   * status.
   */
  private int httpErrorCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

  public AdminException(String message) {
    super(message);
  }

  /**
   * Only the code's message text is kept; the code object itself is not stored.
   */
  public AdminException(LogCode code) {
    super(code.message());
  }

  public int getHttpErrorCode() {
    return httpErrorCode;
  }

  public void setHttpErrorCode(int httpErrorCode) {
    this.httpErrorCode = httpErrorCode;
  }
}
