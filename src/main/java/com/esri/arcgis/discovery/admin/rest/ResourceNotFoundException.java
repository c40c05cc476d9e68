/*
 * An AdminException for paths or items that are not found; its constructor sets HTTP status 404.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.admin.AdminException;

import javax.servlet.http.HttpServletResponse;

public class ResourceNotFoundException extends AdminException {

  private static final long serialVersionUID = 1L;

  public ResourceNotFoundException(String message) {
    super(message);
    setHttpErrorCode(HttpServletResponse.SC_NOT_FOUND);
  }
}
