/*
 * An AdminException for changes to a read-only site; its constructor sets HTTP status 403.
 */
package com.esri.arcgis.discovery.admin;

import javax.servlet.http.HttpServletResponse;

public class SiteReadOnlyException extends AdminException {

  private static final long serialVersionUID = 1L;

  public SiteReadOnlyException(String message) {
    super(message);
    setHttpErrorCode(HttpServletResponse.SC_FORBIDDEN);
  }
}
