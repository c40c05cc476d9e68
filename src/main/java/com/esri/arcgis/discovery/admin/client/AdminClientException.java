/*
 * Checked exception that wraps the cause of a failed AdminClient read.
 */
package com.esri.arcgis.discovery.admin.client;

public class AdminClientException extends Exception {

  private static final long serialVersionUID = 1L;

  public AdminClientException(Throwable cause) {
    super(cause);
  }
}
