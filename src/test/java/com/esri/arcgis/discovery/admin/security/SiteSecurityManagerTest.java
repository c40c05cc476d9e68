/*
 * Tests SiteSecurityManager built from settings JSON that name a super user and, optionally, a
 * site key. Users are checked against those credentials. Tokens are issued only for accepted
 * credentials and looked up again by their string until they expire.
 */
package com.esri.arcgis.discovery.admin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.AdminException;

import org.json.JSONObject;
import org.junit.Test;

public class SiteSecurityManagerTest {

  static final String SETTINGS = "{\"superUser\": {\"username\": \"siteadmin\", \"password\": \"secret\"}}";

  private final SiteSecurityManager manager = new SiteSecurityManager(new JSONObject(SETTINGS));

  @Test
  public void refusesAWrongPassword() {
    // The username comparison ignores case ("SiteAdmin" passes) while the password must match
    // exactly; empty credentials fail.
    assertTrue(manager.validateUser("SiteAdmin", "secret"));
    assertFalse(manager.validateUser("siteadmin", "wrong"));
    assertFalse(manager.validateUser("", ""));
    assertThrows(AdminException.class, () -> manager.generateToken("siteadmin", "wrong", "", "", null));
  }

  @Test
  public void acceptsTheSiteKeyOnlyWhenOneIsSet() {
    // With a site key set, the key given as both username and password is accepted and gets
    // ADMINISTER. A name that is not the super user, like "" in the keyless manager, gets only
    // ACCESS.
    JSONObject settings = new JSONObject(SETTINGS).put("siteKey", "k3y");
    SiteSecurityManager withKey = new SiteSecurityManager(settings);
    assertTrue(withKey.validateUser("k3y", "k3y"));
    assertEquals(Privilege.ADMINISTER, withKey.computePrivilegeForLoggedInUser("k3y"));
    assertFalse(withKey.validateUser("k3y", "other"));
    assertEquals(Privilege.ACCESS, manager.computePrivilegeForLoggedInUser(""));
  }

  @Test
  public void findsAnIssuedTokenAgainUntilItExpires() throws Exception {
    Token token = manager.generateToken("siteadmin", "secret", "", "127.0.0.1", null);
    Token found = manager.getToken(token.getTokenString());
    assertEquals("siteadmin", found.getUsername());
    assertEquals(Privilege.ADMINISTER, found.getPrivilege());
    assertNull(manager.getToken("not-issued"));

    // An expiration of -1 issues a token that is already expired, so getToken treats it like one
    // never issued and returns null.
    Token expired = manager.generateToken("siteadmin", "secret", "", "127.0.0.1", -1);
    assertNull(manager.getToken(expired.getTokenString()));
  }
}
