/*
 * An AdminException for a token that is not accepted; its constructor sets HTTP status 498 in
 * place of 500.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

public class InvalidTokenException extends AdminException {

  private static final long serialVersionUID = 1L;

  public InvalidTokenException(String message) {
    super(message);
    setHttpErrorCode(498);
  }
}
