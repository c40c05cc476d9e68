/*
 * An AdminException for an unsupported response format, answering HTTP 400;
 * AdminRequest.getResponseFormat throws it for an unknown format.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

import javax.servlet.http.HttpServletResponse;

public class UnsupportedFormatException extends AdminException {

  private static final long serialVersionUID = 1L;

  public UnsupportedFormatException(String message) {
    super(message);
    setHttpErrorCode(HttpServletResponse.SC_BAD_REQUEST);
  }
}
