/*
 * Stand-in for the sign-in service (the portal) that a federated site trusts to validate its users'
 * tokens. No sign-in service can be reached here, so this stand-in holds no accounts and refuses every
 * token.
 */
package com.esri.arcgis.discovery.admin.security.portal;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.security.TokenParams;

public class ArcGISPortal {

  /**
   * @return the sign-in service of a federated site, or null when the site is not federated.
   */
  public static ArcGISPortal getArcGISPortal(SecurityConfig config) {
    return config.isFederated() ? new ArcGISPortal() : null;
  }

  public TokenParams validateToken(String token, String referer) throws AdminException {
    throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
  }
}
