/*
 * An AdminException for a token that cannot be found, which answers with HTTP status code 499.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

public class TokenNotFoundException extends AdminException {

  private static final long serialVersionUID = 1L;

  public TokenNotFoundException(String message) {
    super(message);
    setHttpErrorCode(499);
  }
}
