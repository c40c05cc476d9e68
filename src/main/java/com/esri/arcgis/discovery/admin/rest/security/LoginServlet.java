/*
 * Handles login-related admin REST requests. service reads the AdminRequest stored in request
 * scope and consumes its first URI token. It then does one of three things: expires the session
 * cookies, hands off to handleLogin, or answers an unauthenticated caller with a redirect (HTML)
 * or a JSON error carrying code 499. handleLogin authenticates either with a portal token on a
 * federated server or with a user name and password checked by the site security manager. It then
 * issues a token cookie and a short-lived privilege cookie before redirecting or reporting JSON
 * success. Every literal string comes from decodeString, which decodes entries of a 30-slot table
 * built once in the static initializer and caches each result.
 */
package com.esri.arcgis.discovery.admin.rest.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.AuthenticationMode;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.security.PrivilegeCookie;
import com.esri.arcgis.discovery.admin.security.PrivilegeManager;
import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.security.SiteSecurityManager;
import com.esri.arcgis.discovery.admin.security.TokenNotFoundException;
import com.esri.arcgis.discovery.admin.security.TokenParams;
import com.esri.arcgis.discovery.admin.security.portal.ArcGISPortal;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.util.CookieFactory;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One servlet instance serves concurrent requests, so its per-instance state is limited to the two
 * managers that init sets once.
 */
public class LoginServlet extends HttpServlet implements Servlet {
  /**
   * Holds table slot 4, decoded when the class initializes: the static block calls
   * decodeString(-1901, ...), and (-1901 ^ 0xFFFFF897) & 0xFFFF equals 4.
   */
  private static final String preloadedString;

  static final long serialVersionUID = 1L;

  /**
   * Expressed in seconds and multiplied by 1000L when the local privilege cookie's expiry is
   * built, so 5 * 60 gives 300 seconds, or 300000 ms after the current time.
   */
  public static final int AGS_PRIVILEGE_COOKIE_INTERVAL = 5 * 60;

  /**
   * Set in init from the site manager; handleLogin uses it for credential validation, privilege
   * computation and token generation.
   */
  private SiteSecurityManager securityManager = null;
  private SiteManager siteManager = null;

  /**
   * Filled by the static initializer; entries stay masked until decodeString first asks for them.
   */
  private static final String[] encodedStrings;

  /**
   * Lazy cache indexed like the encoded table; a null slot means that entry has not been decoded
   * yet.
   */
  private static final String[] decodedStrings;

  // Unpacks the encoded string table in two blocks, each segment XOR-masked with its block key.
  static {
    String[] strings = new String[30];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first segment's length is given here (a tab is 9); each later length is read from the
    // packed char that follows the previous segment.
    char segmentLength = '\t';
    // Starts at -1 because the loop increments before reading, which also steps over each length
    // char: after a 9-char first segment offset becomes 9, the length is read at 9, and the next
    // pass reads from 10.
    int offset = -1;
    int xorKey = 48;
    boolean secondBlock = false;
    while (true) {
      offset++;
      String segment = packed.substring(offset, offset + segmentLength);
      char[] chars = segment.toCharArray();
      int pos = 0;
      do {
        int mix;
        // The mix value cycles with period 7 by position and is combined with the block key, so in
        // the first block position 0 is XORed with 48 ^ 94 = 110, and position 7 with the same
        // value again.
        switch (pos % 7) {
        case 0:
          mix = 94;
          break;
        case 1:
          mix = 41;
          break;
        case 2:
          mix = 75;
          break;
        case 3:
          mix = 13;
          break;
        case 4:
          mix = 3;
          break;
        case 5:
          mix = 98;
          break;
        default:
          mix = 67;
          break;
        }
        chars[pos] = (char) (chars[pos] ^ (xorKey ^ mix));
        pos++;
      } while (pos < chars.length);
      // Segments fill the table in order, first block then second, and are interned so equal
      // strings share one instance.
      strings[count++] = new String(chars).intern();
      // Advances past the segment; while the packed text has characters left, the char there is
      // the next segment's length and the loop continues.
      if ((offset += segmentLength) < packedLength) {
        segmentLength = packed.charAt(offset);
        continue;
      }
      // When the first block runs out, the second block is loaded with its own key 11 and starting
      // length '0' (48); when the second block runs out the loop ends.
      if (secondBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      segmentLength = '0';
      offset = -1;
      xorKey = 11;
      secondBlock = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[30];
    // Must come after both array assignments, since decodeString reads the encoded table and
    // writes the cache.
    preloadedString = decodeString(-1901, -10469);
  }

  /**
   * Fails servlet initialization with a ServletException when the site manager or its security
   * manager cannot be obtained, so the container does not put the servlet into service.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    try
    {
      this.siteManager = SiteManager.getInstance();
      this.securityManager = this.siteManager.getSecurityManager();
    }
    catch (Exception e)
    {
      throw new ServletException(e);
    }
  }
  /**
   * Dispatches on the first remaining URI token. Every exception, including the
   * TokenNotFoundException raised for formats other than HTML and JSON, reaches the container
   * wrapped in a ServletException.
   */
  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    // Fetched once per request; a non-null result makes the redirect branches return right after
    // their first sendRedirect.
    String[] controlFlags = UsersServlet.getControlFlags();
    try {
      // Expects an earlier stage in the request chain to have stored the AdminRequest under this
      // attribute.
      AdminRequest adminRequest = (AdminRequest)request.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
      String nextToken;
      if (adminRequest.getURITokens().size() != 0) {
        // Removes the token from the AdminRequest's list, so anything reading the URI tokens later
        // sees only what follows it.
        String op = adminRequest.getURITokens().remove(0);
        // The same variable later holds the redirect target in the other branches.
        nextToken = RequestUtil.getParameterIgnoreCase(decodeString(-1910, -26342), request);
        if (op.equalsIgnoreCase(decodeString(-1891, 31796))) {
          // When both the operation and the parameter match, each existing cookie is sent back
          // with max age 0, which tells the browser to delete it; a cookie the request did not
          // carry is skipped.
          if (decodeString(-1919, 23220).equalsIgnoreCase(nextToken)) {
            Cookie tokenCookie = adminRequest.getTokenCookie();
            if (tokenCookie != null) {
              tokenCookie.setMaxAge(0);
              response.addCookie(tokenCookie);
            }
            Cookie privilegeCookie = adminRequest.getPrivilegeCookie();
            if (privilegeCookie != null) {
              privilegeCookie.setMaxAge(0);
              response.addCookie(privilegeCookie);
            }
            // HTML clients are sent back to the parent resource; other formats get an empty JSON
            // success.
            if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
              AdminMacros.redirectToParent(request, response);
            } else {
              AdminMacros.setJSONResponseSuccess(null, request);
            }
          } else {
            handleLogin(request, response);
          }
        } else {
          JSONObject jsonObj;
          String message;
          switch (adminRequest.getResponseFormat()) {
          case HTML:
            // A redirect target stored in request scope by an earlier stage takes precedence over
            // the current URL; it is appended as is, without encoding.
            if (request.getAttribute(RequestScopeAttributes.REDIRECT) != null) {
              nextToken = (String)request.getAttribute(RequestScopeAttributes.REDIRECT);
              
              response.sendRedirect(adminRequest.getFQBaseURL() + decodeString(-1899, 3664) + nextToken);
              if (controlFlags != null) {
            	  return;
              }
            } 
            // The full request URL is URL-encoded with the charset named by a table entry and
            // appended to the base URL plus a fixed suffix, so the caller can be sent back here
            // after logging in.
            nextToken = URLEncoder.encode(adminRequest.getFQRequestURL(), decodeString(-1915, 24574));
            response.sendRedirect(adminRequest.getFQBaseURL() + decodeString(-1899, 3664) + nextToken);
            break;
          case JSON:
          case PJSON:
            message = decodeString(-1907, -3776);
            jsonObj = AdminMacros.createJSONErrorObject(new String[] { message });
            // The JSON error carries 499 in an extra field, letting JSON clients tell this case
            // apart from other errors.
            jsonObj.put(decodeString(-1893, 1302), 499);
            request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, jsonObj);
            break;
          default:
              throw new TokenNotFoundException(decodeString(-1900, -28376));
          }
        }
      } else {
        // With no URI token left, JSON clients get the same 499 error shape and every other format
        // is redirected.
        switch (adminRequest.getResponseFormat()) {
        case JSON:
        case PJSON:
          nextToken = decodeString(-1902, 16050);
          JSONObject jsonObj = AdminMacros.createJSONErrorObject(new String[] { nextToken });
          jsonObj.put(decodeString(-1916, 21836), 499);
          request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, jsonObj);
          break;
        default:
          if (request.getAttribute(RequestScopeAttributes.REDIRECT) != null) {
            String redirectURL = (String)request.getAttribute(RequestScopeAttributes.REDIRECT);
            
            response.sendRedirect(adminRequest.getFQBaseURL() + decodeString(-1889, -28184) + redirectURL);
            if (controlFlags != null) {
            	return;
            }
          } 
          // Fixed path under the base URL, used when no redirect target is in request scope.
          response.sendRedirect(adminRequest.getFQBaseURL() + decodeString(-1905, -24038));
          break;
        }
      }
    } catch (Exception e) {
      throw new ServletException(e);
    }
  }

  /**
   * AdminExceptions raised while authenticating become request messages rather than escaping. The
   * redirect-parameter check near the end throws outside the handlers, so its exception reaches
   * the caller.
   */
  private void handleLogin(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {
    String[] controlFlags = UsersServlet.getControlFlags();
    String securEndpt = null;
    // The endpoint name passed to the message helpers depends on whether the server is federated;
    // both names come from the string table.
    if (SiteManager.getInstance().getSecurityManager().isFederatedServer())
      securEndpt = decodeString(-1918, 1356);
    else {
      securEndpt = decodeString(-1890, -25092);
    }
    AdminRequest adminRequest = RequestUtil.getAdminRequest(request);
    // Non-POST requests end the method here when the helper returns false.
    if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), securEndpt, null)) {
      return;
    }

    try
    {
      // A token parameter switches to token login; only when it is absent are user and password
      // read as required parameters.
      String authToken = RequestUtil.getParameterIgnoreCase(decodeString(-1896, -21820), request);
      String redirect = adminRequest.getFQBaseURL();

      String user = null;
      String password = null;

      if (authToken == null)
      {
        user = RequestUtil.getRequiredParameterIgnoreCase(decodeString(-1913, -22475), request);
        password = RequestUtil.getRequiredParameterIgnoreCase(decodeString(-1895, 1220), request);
      }
      // Sends any messages queued so far and stops if the helper reports that it sent them.
      if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), securEndpt)) {
        return;
      }

      SiteSecurityManager ssm = SiteManager.getInstance().getSecurityManager();

      // Labelled block, so the federated branch can skip the local user/password checks with break
      // when controlFlags is non-null.
      localLogin:
      {
        if ((SiteManager.getInstance().getSecurityManager().isFederatedServer()) && (authToken != null))
        {

          // The portal is derived from the security configuration; when none is found, a message
          // is queued and sent.
          ArcGISPortal portal = ArcGISPortal.getArcGISPortal(ssm.getSecurityConfig());
          if (portal == null) {
            adminRequest.addMessage(decodeString(-1909, -125));
            if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), securEndpt)) {
              return;
            }
          }

          TokenParams portalTokInfo = null;
          try
          {
            // Validates the portal token against this site's base URL; any failure is reported as
            // invalid credentials instead of the underlying error.
            portalTokInfo = portal.validateToken(authToken, redirect);

          }
          catch (Exception e)
          {
            throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
          }

          // Portal users below PUBLISH privilege are rejected.
          if (portalTokInfo.getPrivilege().value() < Privilege.PUBLISH.value()) {
            throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
          }
 
          JSONArray categories = portalTokInfo.getAdminCategories();
          PrivilegeManager pm = new PrivilegeManager(categories);
          // When the categories describe a federated server without login admin, a PUBLISH-level
          // user is still admitted, but any higher privilege is answered with HTTP 403.
          if ((pm.isFederatedServer()) && 
            (!pm.isLoginAdmin()) && 
            (portalTokInfo.getPrivilege() != Privilege.PUBLISH))
          {
            AdminException ae = new AdminException(AdminRestLogCode.PRIVILEGE_FORBIDDEN_EXCEPTION.params(decodeString(-1894, -14266)));
            ae.setHttpErrorCode(HttpServletResponse.SC_FORBIDDEN);
            throw ae;
          }

          // The cookie value is the portal token followed directly by the base URL, with nothing
          // between them.
          String agsToken = authToken + "" + redirect;
          Cookie agsTokenCookie = CookieFactory.createNewCookie(decodeString(-1892, -8463), agsToken, false);
 
          response.addCookie(agsTokenCookie);

          // The federated privilege cookie expires 600000 ms, ten minutes, after issue,
          // independent of AGS_PRIVILEGE_COOKIE_INTERVAL.
          long privilegeExpires = System.currentTimeMillis() + 600000L;
    
          PrivilegeCookie pc = new PrivilegeCookie(portalTokInfo.getUsername(), portalTokInfo.getPrivilege(), privilegeExpires);

          Cookie privilegeCookie = CookieFactory.createNewCookie(decodeString(-1908, 14576), pc.toString(), false);
          response.addCookie(privilegeCookie);
          if (controlFlags != null) {
            break localLogin;
          }
        }
        // Local login path: in web-adaptor mode, direct requests can be refused before the
        // credentials are checked.
        ConfigStore configStore = ssm.getConfigStore();
        SecurityConfig sc = ssm.getSecurityConfig();
     
        if (sc.getAuthMode() == AuthenticationMode.WEB_ADAPTOR_AUTHENTICATION)
        {
          // Blocks only when all three hold: direct access is disallowed, the request did not come
          // through the web adaptor, and the config store reports the credentials are not the
          // super user or site key.
          if ((!sc.isAllowDirectAccess()) && (!adminRequest.isWebAdaptorRequest()) && 
            (configStore.isNotSuperUserOrSiteKey(user, password)))
          {
            // Within that block, a user name equal to the super user name or the site key,
            // ignoring case, is reported as invalid credentials; any other user gets the
            // web-adaptor-only message.
            if ((ssm.getSuperUserName().equalsIgnoreCase(user)) || (configStore.getSiteKey().equalsIgnoreCase(user))) {
              throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
            }
            adminRequest.addMessage(AgsadminLogCode.WEB_ADAPTOR_AUTH_ONLY.message());
            if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), securEndpt)) {
              return;
            }
          }
        }
        // Failed validation raises INVALID_CREDENTIALS before any privilege is computed.
        if (!this.securityManager.validateUser(user, password)) {
          throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
        }
        // A valid user whose computed privilege is below PUBLISH raises AUTHORIZATION_FAILED
        // instead, so the two failures carry different codes.
        Privilege priv = this.securityManager.computePrivilegeForLoggedInUser(user);
        if (priv.value() < Privilege.PUBLISH.value()) {
          throw new AdminException(AdminRestLogCode.AUTHORIZATION_FAILED);
        }

        // The first token is bound to the caller's remote address.
        String agsToken = this.securityManager.generateToken(user, password, decodeString(-1917, -23419), request.getRemoteAddr(), null).getTokenString() + "";
        // When this header is present, a second token bound to the host name taken from it is
        // appended directly to the first, so the cookie carries both.
        String serverName = RequestUtil.getHeaderIgnoreCase(decodeString(-1906, -18022), request);
        if (serverName != null) {
          // The position is found in the lower-cased header but used to cut the original, which
          // keeps its case; with no match the whole header is used as the host name.
          int hostEnd = serverName.toLowerCase().indexOf(decodeString(-1894, -14266));
          String hostName = hostEnd == -1 ? serverName : serverName.substring(0, hostEnd);

          agsToken = agsToken + this.securityManager.generateToken(user, password, decodeString(-1920, 27332), hostName, null).getTokenString();
        }

        Cookie agsTokenCookie = CookieFactory.createNewCookie(decodeString(-1903, 32116), agsToken, false);
          
        response.addCookie(agsTokenCookie);

        // The local privilege cookie expires AGS_PRIVILEGE_COOKIE_INTERVAL * 1000L = 300000 ms
        // from now.
        PrivilegeCookie pc = new PrivilegeCookie(user, priv, System.currentTimeMillis() + AGS_PRIVILEGE_COOKIE_INTERVAL * 1000L);

        Cookie privilegeCookie = CookieFactory.createNewCookie(decodeString(-1904, -19227), pc.toString(), false);
          
        response.addCookie(privilegeCookie);
      }
    }
    catch (AdminException e)
    {
      // The failure becomes a request message; if the helper does not report sending it, execution
      // falls through to the normal response below.
      adminRequest.addMessage(e.getMessage());
      if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), securEndpt)) {
        return;
      }
    }
    catch (RuntimeException e)
    {
      // A runtime error counts as a login failure only when its localized message equals the
      // INVALID_CREDENTIALS message, ignoring case; every other runtime error propagates
      // unchanged.
      if (AdminRestLogCode.INVALID_CREDENTIALS.message().equalsIgnoreCase(e.getLocalizedMessage())) {
        adminRequest.addMessage(e.getMessage());
        if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), securEndpt)) {
          return;
        }
      }
      throw e;
    }
    if (adminRequest.getResponseFormat() == ResponseFormat.HTML)
    {
      // On HTML success, a redirect target may follow a marker in the query string; the marker is
      // found with one table entry and skipped by the length of another.
      String refURL = request.getQueryString();
      if ((refURL != null) && (!refURL.equals("")))
      {
        int refIndex = refURL.indexOf(decodeString(-1914, 2132));
        if (refIndex != -1)
        {
          refURL = refURL.substring(refIndex + decodeString(-1897, -31404).length());

          // An empty target sends the caller to the base URL.
          if (refURL.isEmpty()) {
            AdminMacros.redirectToURL(adminRequest.getFQBaseURL(), request, response);
            if (controlFlags != null)
            	return;
          }
          // A target is followed only when it starts with this site's base URL, plain or
          // HTML-encoded, and is URL-decoded with the table's charset before redirecting. Any
          // other target raises INVALID_REDIRECT_PARAM.
          if ((refURL.startsWith(AdminMacros.encodeHtml(adminRequest.getFQBaseURL()))) || (refURL.startsWith(adminRequest.getFQBaseURL())))
          {
            String redirectURLString = URLDecoder.decode(refURL, decodeString(-1898, -10027));
           
            response.sendRedirect(redirectURLString);
            if (controlFlags != null) {
            	return;
            }
          } else {
            throw new AdminException(AdminRestLogCode.INVALID_REDIRECT_PARAM);
          }
        }
      }
      // Reached when the query string has no usable target or the redirect branches fall through.
      AdminMacros.redirectToParent(request, response);
    } else {
      AdminMacros.setJSONResponseSuccess(null, request);
    }
  }
  /**
   * Maps keyInt to a table slot, decodes that slot on first use and returns the cached interned
   * string afterwards; seed supplies the two starting keys. For example, -1901 is 0xFFFFF893,
   * which XORed with 0xFFFFF897 gives slot 4. Only keyInt values that map into 0..29 fit the
   * 30-slot tables.
   */
  private static String decodeString(int keyInt, int seed)
  {
    int decodeIndex = (keyInt ^ 0xFFFFF897) & 0xFFFF;

    if (decodedStrings[decodeIndex] == null) {
      char[] charArray = encodedStrings[decodeIndex].toCharArray();
      int mask;
      // The low byte of the first encoded char picks a mask from a 256-entry permutation; the mask
      // is then subtracted from both seed bytes modulo 256.
      switch (charArray[0] & 0xFF) {
      case 0: mask = 246; break;
      case 1: mask = 133; break;
      case 2: mask = 8; break;
      case 3: mask = 154; break;
      case 4: mask = 59; break;
      case 5: mask = 29; break;
      case 6: mask = 171; break;
      case 7: mask = 86; break;
      case 8: mask = 61; break;
      case 9: mask = 182; break;
      case 10: mask = 158; break;
      case 11: mask = 120; break;
      case 12: mask = 53; break;
      case 13: mask = 122; break;
      case 14: mask = 118; break;
      case 15: mask = 175; break;
      case 16: mask = 213; break;
      case 17: mask = 62; break;
      case 18: mask = 221; break;
      case 19: mask = 195; break;
      case 20: mask = 30; break;
      case 21: mask = 52; break;
      case 22: mask = 183; break;
      case 23: mask = 49; break;
      case 24: mask = 44; break;
      case 25: mask = 138; break;
      case 26: mask = 97; break;
      case 27: mask = 88; break;
      case 28: mask = 231; break;
      case 29: mask = 2; break;
      case 30: mask = 94; break;
      case 31: mask = 124; break;
      case 32: mask = 142; break;
      case 33: mask = 66; break;
      case 34: mask = 166; break;
      case 35: mask = 250; break;
      case 36: mask = 63; break;
      case 37: mask = 131; break;
      case 38: mask = 230; break;
      case 39: mask = 24; break;
      case 40: mask = 220; break;
      case 41: mask = 107; break;
      case 42: mask = 23; break;
      case 43: mask = 215; break;
      case 44: mask = 105; break;
      case 45: mask = 164; break;
      case 46: mask = 60; break;
      case 47: mask = 207; break;
      case 48: mask = 236; break;
      case 49: mask = 162; break;
      case 50: mask = 134; break;
      case 51: mask = 42; break;
      case 52: mask = 17; break;
      case 53: mask = 192; break;
      case 54: mask = 10; break;
      case 55: mask = 90; break;
      case 56: mask = 47; break;
      case 57: mask = 222; break;
      case 58: mask = 77; break;
      case 59: mask = 50; break;
      case 60: mask = 93; break;
      case 61: mask = 114; break;
      case 62: mask = 99; break;
      case 63: mask = 7; break;
      case 64: mask = 115; break;
      case 65: mask = 116; break;
      case 66: mask = 206; break;
      case 67: mask = 254; break;
      case 68: mask = 58; break;
      case 69: mask = 242; break;
      case 70: mask = 243; break;
      case 71: mask = 153; break;
      case 72: mask = 208; break;
      case 73: mask = 214; break;
      case 74: mask = 203; break;
      case 75: mask = 11; break;
      case 76: mask = 9; break;
      case 77: mask = 238; break;
      case 78: mask = 155; break;
      case 79: mask = 226; break;
      case 80: mask = 36; break;
      case 81: mask = 228; break;
      case 82: mask = 200; break;
      case 83: mask = 46; break;
      case 84: mask = 14; break;
      case 85: mask = 235; break;
      case 86: mask = 126; break;
      case 87: mask = 103; break;
      case 88: mask = 40; break;
      case 89: mask = 216; break;
      case 90: mask = 248; break;
      case 91: mask = 89; break;
      case 92: mask = 38; break;
      case 93: mask = 19; break;
      case 94: mask = 176; break;
      case 95: mask = 156; break;
      case 96: mask = 187; break;
      case 97: mask = 27; break;
      case 98: mask = 109; break;
      case 99: mask = 185; break;
      case 100: mask = 72; break;
      case 101: mask = 211; break;
      case 102: mask = 239; break;
      case 103: mask = 188; break;
      case 104: mask = 191; break;
      case 105: mask = 234; break;
      case 106: mask = 130; break;
      case 107: mask = 70; break;
      case 108: mask = 233; break;
      case 109: mask = 84; break;
      case 110: mask = 253; break;
      case 111: mask = 141; break;
      case 112: mask = 6; break;
      case 113: mask = 56; break;
      case 114: mask = 186; break;
      case 115: mask = 68; break;
      case 116: mask = 15; break;
      case 117: mask = 189; break;
      case 118: mask = 247; break;
      case 119: mask = 82; break;
      case 120: mask = 83; break;
      case 121: mask = 136; break;
      case 122: mask = 170; break;
      case 123: mask = 108; break;
      case 124: mask = 151; break;
      case 125: mask = 202; break;
      case 126: mask = 219; break;
      case 127: mask = 144; break;
      case 128: mask = 139; break;
      case 129: mask = 35; break;
      case 130: mask = 79; break;
      case 131: mask = 74; break;
      case 132: mask = 244; break;
      case 133: mask = 102; break;
      case 134: mask = 140; break;
      case 135: mask = 95; break;
      case 136: mask = 194; break;
      case 137: mask = 178; break;
      case 138: mask = 128; break;
      case 139: mask = 101; break;
      case 140: mask = 245; break;
      case 141: mask = 198; break;
      case 142: mask = 57; break;
      case 143: mask = 117; break;
      case 144: mask = 179; break;
      case 145: mask = 190; break;
      case 146: mask = 209; break;
      case 147: mask = 137; break;
      case 148: mask = 113; break;
      case 149: mask = 4; break;
      case 150: mask = 212; break;
      case 151: mask = 43; break;
      case 152: mask = 196; break;
      case 153: mask = 16; break;
      case 154: mask = 184; break;
      case 155: mask = 160; break;
      case 156: mask = 149; break;
      case 157: mask = 201; break;
      case 158: mask = 252; break;
      case 159: mask = 177; break;
      case 160: mask = 240; break;
      case 161: mask = 146; break;
      case 162: mask = 232; break;
      case 163: mask = 33; break;
      case 164: mask = 193; break;
      case 165: mask = 147; break;
      case 166: mask = 174; break;
      case 167: mask = 163; break;
      case 168: mask = 31; break;
      case 169: mask = 227; break;
      case 170: mask = 237; break;
      case 171: mask = 249; break;
      case 172: mask = 172; break;
      case 173: mask = 119; break;
      case 174: mask = 218; break;
      case 175: mask = 76; break;
      case 176: mask = 125; break;
      case 177: mask = 75; break;
      case 178: mask = 78; break;
      case 179: mask = 100; break;
      case 180: mask = 217; break;
      case 181: mask = 129; break;
      case 182: mask = 91; break;
      case 183: mask = 143; break;
      case 184: mask = 81; break;
      case 185: mask = 96; break;
      case 186: mask = 32; break;
      case 187: mask = 199; break;
      case 188: mask = 34; break;
      case 189: mask = 225; break;
      case 190: mask = 98; break;
      case 191: mask = 112; break;
      case 192: mask = 121; break;
      case 193: mask = 123; break;
      case 194: mask = 45; break;
      case 195: mask = 127; break;
      case 196: mask = 21; break;
      case 197: mask = 80; break;
      case 198: mask = 54; break;
      case 199: mask = 0; break;
      case 200: mask = 229; break;
      case 201: mask = 51; break;
      case 202: mask = 223; break;
      case 203: mask = 132; break;
      case 204: mask = 161; break;
      case 205: mask = 65; break;
      case 206: mask = 135; break;
      case 207: mask = 22; break;
      case 208: mask = 41; break;
      case 209: mask = 241; break;
      case 210: mask = 159; break;
      case 211: mask = 25; break;
      case 212: mask = 205; break;
      case 213: mask = 165; break;
      case 214: mask = 150; break;
      case 215: mask = 145; break;
      case 216: mask = 28; break;
      case 217: mask = 110; break;
      case 218: mask = 64; break;
      case 219: mask = 18; break;
      case 220: mask = 152; break;
      case 221: mask = 111; break;
      case 222: mask = 181; break;
      case 223: mask = 48; break;
      case 224: mask = 167; break;
      case 225: mask = 69; break;
      case 226: mask = 1; break;
      case 227: mask = 157; break;
      case 228: mask = 255; break;
      case 229: mask = 26; break;
      case 230: mask = 92; break;
      case 231: mask = 39; break;
      case 232: mask = 251; break;
      case 233: mask = 148; break;
      case 234: mask = 13; break;
      case 235: mask = 104; break;
      case 236: mask = 210; break;
      case 237: mask = 224; break;
      case 238: mask = 67; break;
      case 239: mask = 87; break;
      case 240: mask = 3; break;
      case 241: mask = 106; break;
      case 242: mask = 20; break;
      case 243: mask = 5; break;
      case 244: mask = 169; break;
      case 245: mask = 168; break;
      case 246: mask = 197; break;
      case 247: mask = 37; break;
      case 248: mask = 55; break;
      case 249: mask = 180; break;
      case 250: mask = 85; break;
      case 251: mask = 12; break;
      case 252: mask = 73; break;
      case 253: mask = 173; break;
      case 254: mask = 204; break;
      default: mask = 71; break;
      }

      // With seed -10469, the low 16 bits are 0xD71B, so low starts from 27 and high from 215;
      // with mask 246, low becomes 27 - 246 + 256 = 37 and high becomes 215 - 246 + 256 = 225.
      int low = (seed & 0xFF) - mask;
      if (low < 0) {
        low += 256;
      }
      int high = ((seed & 0xFFFF) >>> 8) - mask;
      if (high < 0) {
        high += 256;
      }
      // Even positions use the low key and odd positions the high key. After each char, that key
      // is rotated right by 3 within 8 bits and XORed with the just-decoded char, so the chars
      // must be decoded strictly in order.
      for (int i = 0; i < charArray.length; i++) {
        if (i % 2 == 0) {
          charArray[i] = ((char)(charArray[i] ^ low));
          low = ((low >>> 3 | low << 5) ^ charArray[i]) & 0xFF;
        } else {
          charArray[i] = ((char)(charArray[i] ^ high));
          high = ((high >>> 3 | high << 5) ^ charArray[i]) & 0xFF;
        }
      }
      // Because of the cache, seed matters only on the first call for a slot; later calls with
      // another seed return the stored value.
      decodedStrings[decodeIndex] = new String(charArray).intern();
    }
    return decodedStrings[decodeIndex];
  }
}
