/*
 * Checks credentials against the super user or site key held in ConfigStore, then issues random
 * UUID tokens that carry the user's privilege and an expiry time, and keeps them in a concurrent
 * map. generateToken validates first, then computes the privilege, then stores the token. getToken
 * looks tokens up and drops an expired one only when it is asked for, so expired tokens stay in
 * memory until then.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.store.ConfigStore;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Checks the users' credentials and keeps the tokens it issued, in memory.
 */
public class SiteSecurityManager {

  private static final long DEFAULT_TOKEN_MINUTES = 60;

  private final SecurityConfig securityConfig;
  private final ConfigStore configStore;
  private final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();

  public SiteSecurityManager(JSONObject settings) {
    // A missing security object becomes an empty one, so every SecurityConfig getter falls back to
    // its default.
    securityConfig = new SecurityConfig(settings.optJSONObject("security", new JSONObject()));
    configStore = new ConfigStore(settings);
  }

  public SecurityConfig getSecurityConfig() {
    return securityConfig;
  }

  public ConfigStore getConfigStore() {
    return configStore;
  }

  public boolean isFederatedServer() {
    return securityConfig.isFederated();
  }

  public String getSuperUserName() {
    return configStore.getSuperUserName();
  }

  public boolean validateUser(String user, String password) {
    // ConfigStore answers the negative question, so the result is negated: true for the super
    // user's pair or the site key used as both user and password.
    return !configStore.isNotSuperUserOrSiteKey(user, password);
  }

  public Privilege computePrivilegeForLoggedInUser(String user) {
    // The site key counts only when one is configured and must match exactly, while the super user
    // name matches regardless of case.
    boolean siteKey = !configStore.getSiteKey().isEmpty() && configStore.getSiteKey().equals(user);
    return getSuperUserName().equalsIgnoreCase(user) || siteKey ? Privilege.ADMINISTER : Privilege.ACCESS;
  }

  /**
   * @param expiration the minutes the token lasts, or null for the default.
   */
  public Token generateToken(String user, String password, String client, String referer, Object expiration)
      throws AdminException {
    if (!validateUser(user, password)) {
      throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
    }
    // Any expiration that is not a Number, null included, gives 60 minutes; an expiration of 15
    // gives an expiry 900000 ms after now.
    long minutes = expiration instanceof Number ? ((Number) expiration).longValue() : DEFAULT_TOKEN_MINUTES;
    Token token = new Token(UUID.randomUUID().toString(), user, computePrivilegeForLoggedInUser(user),
        System.currentTimeMillis() + minutes * 60000L);
    tokens.put(token.getTokenString(), token);
    return token;
  }

  /**
   * @return the token issued under that string, or null when there is none or it expired.
   */
  public Token getToken(String tokenString) {
    Token token = tokenString == null ? null : tokens.get(tokenString);
    // Expiry is checked on read: an expired token is removed from the map and reported as absent.
    if (token != null && token.expires < System.currentTimeMillis()) {
      tokens.remove(tokenString);
      return null;
    }
    return token;
  }
}
