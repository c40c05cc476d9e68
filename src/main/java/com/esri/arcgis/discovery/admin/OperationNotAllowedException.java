/*
 * An AdminException for refused operations; its constructor sets the HTTP status to 403 Forbidden
 * instead of 500.
 */
package com.esri.arcgis.discovery.admin;

import javax.servlet.http.HttpServletResponse;

public class OperationNotAllowedException extends AdminException {

  private static final long serialVersionUID = 1L;

  public OperationNotAllowedException(String message) {
    super(message);
    setHttpErrorCode(HttpServletResponse.SC_FORBIDDEN);
  }
}
