/*
 * Admin REST message templates that implement LogCode. Placeholders {0} and {1} are filled by
 * params, which hands the template to a new LogMessage and leaves the constant unchanged.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.logging.LogCode;
import com.esri.arcgis.discovery.logging.impl.LogMessage;

public enum AdminRestLogCode implements LogCode {
  OBJECT_NOT_SET("The {0} object is not set on the request."),
  IP_INFO("Request from {0}. {1}"),
  NO_IP_INFO("The address of the request is not logged."),
  ITEM_NOT_FOUND("The item was not found."),
  PARAMETER_INVALID("The parameter {0} is invalid."),
  ERROR_REGISTERING_DATASPACE_ITEM("Could not register the item {0}."),
  ERROR_UNREGISTERING_DATASPACE_ITEM("Could not unregister the item {0}."),
  ERROR_VALIDATING_DATASPACE_ITEM("Could not validate the item {0}."),
  NO_ADMIN_PRIVILEDGE("The user does not have the privilege to administer this resource."),
  INVALID_CREDENTIALS("Invalid user name or password."),
  PRIVILEGE_FORBIDDEN_EXCEPTION("The privileges of the user do not allow {0}."),
  AUTHORIZATION_FAILED("The user is not authorized to administer the site."),
  INVALID_REDIRECT_PARAM("The redirect parameter does not point to this site.");

  private final String message;

  AdminRestLogCode(String message) {
    this.message = message;
  }

  /**
   * A new LogMessage per call, so the shared constants never carry the values of one request into
   * another.
   */
  public LogCode params(Object... values) {
    return new LogMessage(message).params(values);
  }

  /**
   * The raw template, with its placeholders unfilled.
   */
  public String message() {
    return message;
  }
}
