package com.esri.arcgis.discovery.admin.rest.util;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.client.AdminClientException;
import com.esri.arcgis.discovery.admin.cluster.Cluster;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.metric.Metric;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.system.SystemProperties;
import com.esri.arcgis.discovery.admin.webhooks.Webhook;
import com.esri.arcgis.discovery.logging.LogCode;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.impl.LogMessage;
import com.esri.arcgis.discovery.util.FileUtil;
import com.esri.arcgis.discovery.util.HTMLInputFilter;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class RequestUtil {

  private static final String encodingName;
  public static final String TOMCAT_DEFAULT_ENCODING = "";

  
  /**
   * Encodes a URL string
   * @param url
   * @return string the encoded url as a string.
   */
  public static String encodeUrl( final String url) {
    try {
      return URLEncoder.encode(url, decodeString(-10010, -11728));
    } catch ( Exception e ) {
      return url;
    }
  }
  
  /**
   * Encodes a URL string
   * @param url
   * @return string the encoded url as a string.
   */
  public static String encodeUrl( final String url, final boolean rfc3986Compliant) {
    try {
      String encodedURL = URLEncoder.encode(url, decodeString(-10006, -19124));
      return ( encodedURL != null ) ? encodedURL.replaceAll(decodeString(-10016, 6479), decodeString(-10036, -28855)) : null;
    } catch ( Exception e ) {
      return url;
    }
  }

  public static String encodeUrlIgnoreSlashes( final String url) {
    if( url == null )
      return url;
    
    List<String> list = new ArrayList<String>();
    
    try {
      for (String s : url.split("")) {
        s = URLEncoder.encode(s, decodeString(-10006, -19124));
        s = s.replaceAll(decodeString(-9999, -31898), decodeString(-10041, -31013));
        list.add(s);
      }
    } catch (Exception e) {
      return url;
    }
    
    return join(list,"");
  }
  
  /**
   * Joins an array of strings with a delimiter.
   * @param s the string to process.
   * @param delimiter the deliminter to join it with.
   * @param emptySubstitute returned when the joined string is empty.
   * @return the joined string.
   */
  public static String join(Collection<? extends String> s, String delimiter,String emptySubstitute ) {
    String joined = join(s,delimiter);
    return  isEmpty( joined ) ? emptySubstitute : joined ;
  }
    
  /**
   * Checks whether a string is null or contains only whitespaces.
   * @param d the string to check.
   * @return true if the string is null or blank.
   */
  public static boolean isEmpty( String d ) {
    return ! ( d != null && d.trim().length() > 0 );
  }
  
  /**
   * Joins an array of strings with a delimiter.
   * @param s the string to process.
   * @param delimiter the deliminter to join it with.
   * @return the joined string.
   */
  public static String join(String[] s, String delimiter) {
    if (s == null)
      return null;
    if (s.length == 0)
      return "";

    if (s.length == 1)
      return s[0];

    StringBuilder builder = new StringBuilder();
    for (String item: s) {
      builder.append(item + delimiter);
    }

    return builder.substring(0, builder.length() - delimiter.length());
  }

  public static String join(Collection<? extends String> s, String delimiter) {
    if (s == null)
      return null;

    return join(s.toArray(new String[0]), delimiter);
  } 
  
  /**
   * Gets the value of the header, ignoring case.
   * @param name the name of the header.
   * @param request the request object.
   * @return the value of the parameter.
   */
  public static String getHeaderIgnoreCase(String name, HttpServletRequest request) {
    String headerValue = null;
    for (Enumeration<String> e = request.getHeaderNames(); e.hasMoreElements();) {
      String eName = e.nextElement();
      headerValue = request.getHeader(eName);
      if (eName.equalsIgnoreCase(name) && !headerValue.equals("")) {
          return headerValue.trim();
      }
      if ( name.equalsIgnoreCase(decodeString(-9992, -20264)) 
          || name.equalsIgnoreCase(decodeString(-10018, -2643)) ) {
        if ( eName.equalsIgnoreCase(decodeString(-9988, 20976)) 
          ||eName.equalsIgnoreCase(decodeString(-9993, -8891)) ) {
          return headerValue.trim();
        }
      }
    }

    return null;

  }

  public static String[] getParameterValuesIgnoreCase(String name, ServletRequest request) {
    String[] values = null;
    for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();)
    {
      String pName = e.nextElement();
      if(pName.equalsIgnoreCase(name)){
        values = request.getParameterValues(pName);
        if(values.length==1 && values[0].equals("")){
          values = null;
          continue;
        } else {
          break;
        }            
      }
    }

    if(values != null && values.length > 0){
      if(values.length== 1 && values[0].contains("")){
        values = values[0].split("");
      }
      for (int i = 0; i < values.length; i++)
        values[i] = values[i].trim();
    } else {
      return null;
    }		
    return values;
  }

  /**
   * <b>ALWAYS</b> use this method when trying to get a parameter from the request. This will get the parameter
   * ignoring case, and it will return null for an empty string. The HTML input filter runs unless the first
   * value of <code>varArgs</code> is false.
   * 
   * @param name the name of the parameter.
   * @param request the request object.
   * @param varArgs set the first value to false to skip the HTML input filter.
   * @return the value of the parameter.
   */
  public static String getParameterIgnoreCase(String name, ServletRequest request,
      boolean... varArgs){
    try {
      request.setCharacterEncoding(decodeString(-10006, -19124));
    } catch (UnsupportedEncodingException e) {
    }

    boolean XSS_CHECK = true;
    try {
      XSS_CHECK = varArgs[0];
    } catch (Exception e) {
    }

    for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();)
    {
      String pName = e.nextElement();
      if(pName.equalsIgnoreCase(name)){
        if(request.getParameter(pName).equals(""))
          continue;
        else{
        	if(XSS_CHECK && !pName.equalsIgnoreCase(decodeString(-9990, -30963)))
        	{
        		return new HTMLInputFilter().filter(request.getParameter(pName).trim());
        	}
        	else
        	{
        		return request.getParameter(pName).trim();
        	}
        }            
      }
    }
    return null;
  }

  /**
   * Gets the parameter ignoring case. Unlike <code>getParameterIgnoreCase</code>, an empty string is returned
   * as it is. The HTML input filter runs unless the first value of <code>varArgs</code> is false.
   * 
   * @param name the name of the parameter.
   * @param request the request object.
   * @param varArgs set the first value to false to skip the HTML input filter.
   * @return the value of the parameter.
   */
  public static String getParameterIgnoreCaseAllowEmptyString(String name, ServletRequest request,
      boolean... varArgs){
    try {
      request.setCharacterEncoding(decodeString(-10006, -19124));
    } catch (UnsupportedEncodingException e) {
    }

    boolean XSS_CHECK = true;
    try {
    	XSS_CHECK = varArgs[0];
    } catch (Exception e) {
    }

    String parameterValue = null;
    for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();)
    {
      String pName = e.nextElement();
      if(pName.equalsIgnoreCase(name)){
    	  if(XSS_CHECK)
    	  {
    		  parameterValue = new HTMLInputFilter().filter(request.getParameter(pName).trim());
    	  }
    	  else
    	  {
    		  parameterValue = request.getParameter(pName).trim();
    	  }
    	  return parameterValue;

      }
    }
    return null;
  }

  /**
   * Gets the value of a parameter that's a <code>Long</code>, ignoring case. If something goes wrong,
   * or there's a <code>NumberFormatException</code>, this returns null.
   * @param name name of parameter.
   * @param request the request object.
   * @return the value of the parameter.
   */
  public static Long getLongParameterIgnoreCase(String name,
      HttpServletRequest request){
    for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();)
    {
      String pName = e.nextElement();
      if(pName.equalsIgnoreCase(name))
        if(request.getParameter(pName).equals(""))
          continue;
        else
          try {
            return Long.parseLong(request.getParameter(pName).trim());
          } catch (NumberFormatException e1) {
            try {
              getAdminRequest(request).addMessage(name+decodeString(-10019, 18291));
            } catch ( Exception e2 ) {
            }
            return null;
          }
    }
    return null;
  }

  /**
   * Gets the value of a parameter that's a <code>Integer</code>, ignoring case. If something goes wrong,
   * or there's a <code>NumberFormatException</code>, this returns null.
   * @param name name of parameter.
   * @param request the request object.
   * @return the value of the parameter.
   */
  public static Integer getIntegerParameterIgnoreCase(String name,
      HttpServletRequest request){
    for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();)
    {
      String pName = e.nextElement();
      if(pName.equalsIgnoreCase(name))
        if(request.getParameter(pName).equals(""))
          continue;
        else
          try {
            return Integer.parseInt(request.getParameter(pName).trim());
          } catch (NumberFormatException e1) {
            try {
              getAdminRequest(request).addMessage(name+decodeString(-10045, -13591));
            } catch ( Exception e2 ) {
            }
            return null;
          }
    }
    return null;
  }
  
  /**
   * Gets a time value of a parameter, ignoring case. Some date parameters have a certain format as mentioned
   * in <code>LogMessage</code> class.
   * <br>
   * If the date is formatted in the string way, it uses <code>timeFromFormattedString</code>. If not,
   * it checks to make sure that the value is a long, and switches it into a <code>Long</code>.
   * @param name name of parameter.
   * @param request the request object.
   * @return time in UTC.
   */
  public static Long getTimeParameterIgnoreCase(String name,
      HttpServletRequest request){
    String parameterValue = getParameterIgnoreCase(name, request);
    if(parameterValue == null)
      return null;
    else if(parameterValue.contains("")){
      long parameterAsLong = LogMessage.timeFromFormattedString(parameterValue);
      if(parameterAsLong == 0)
        try {
          getAdminRequest(request).addMessage(name+decodeString(-10000, 2161));
          return null;
        } catch ( Exception e ) {
        }
      return parameterAsLong;
    }
    else{
      try {
        return Long.parseLong(parameterValue);
      } catch (NumberFormatException e2) {
        try {
          getAdminRequest(request).addMessage(name+decodeString(-10024, -27945));
        } catch ( Exception e ) {
        }
        return null;
      }
    }		
  }

  /**
   * <p>
   * Gets a required parameter, ignoring case. If the parameter is not found in the request or is an
   * empty string, a message is added to the admin request and null is returned. The HTML input filter
   * runs unless the first value of <code>varArgs</code> is false.
   * @param name name of parameter.
   * @param request the request object.
   * @param varArgs set the first value to false to skip the HTML input filter.
   * @return the value of the parameter.
   */
  public static String getRequiredParameterIgnoreCase(String name, HttpServletRequest request,
      boolean... varArgs) throws Exception{

    boolean XSS_CHECK = true;
    try {
      XSS_CHECK = varArgs[0];
    } catch (Exception e) {
    }


    for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();)
    {
      String pName = e.nextElement();
      if(pName.equalsIgnoreCase(name)) {
        if(request.getParameter(pName).equals(""))
          continue;
        else {
          if(XSS_CHECK && !pName.equalsIgnoreCase(decodeString(-9990, -30963))) {
            return new HTMLInputFilter().filter(request.getParameter(pName).trim());
          }
          else
            return request.getParameter(pName).trim();					
        }            
      }
    }

    getAdminRequest(request).addMessage(decodeString(-9998, -5271)+name+decodeString(-10023, 18507));
    return null;
  }

  /**
   * <p>
   * Gets an optional parameter, ignoring case. Returns null if the parameter is not found in the
   * request or is an empty string. The HTML input filter runs unless the first value of
   * <code>varArgs</code> is false.
   * @param name name of parameter.
   * @param request the request object.
   * @param varArgs set the first value to false to skip the HTML input filter.
   * @return the value of the parameter.
   */
  public static String getOptionalParameterIgnoreCase(String name, HttpServletRequest request,
      boolean... varArgs) throws Exception{

    boolean XSS_CHECK = true;
    try {
      XSS_CHECK = varArgs[0];
    } catch (Exception e) {
    }

    for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();)
    {
      String pName = e.nextElement();
      if(pName.equalsIgnoreCase(name)) {
        if(request.getParameter(pName).equals(""))
          continue;
        else {
          if(XSS_CHECK && !pName.equalsIgnoreCase(decodeString(-10029, 28643))) {
            return new HTMLInputFilter().filter(request.getParameter(pName).trim());
          }
          else
            return request.getParameter(pName).trim();					
        }            
      }
    }

    return null;
  }

  public static String decode(String name)
  {
    String ret_str = null;
    try
    {
      ret_str = URLDecoder.decode(name, decodeString(-10006, -19124));
    }
    catch(Exception e)
    {
      ret_str = name;
    }
    return ret_str;
  }


  /**
   * Gets the <code>AdminRequest</code> out of the
   * <code>ServletRequest</code>. Always use this
   * method when getting the <code>AdminRequest</code>.
   * @param request the request object.
   * @return <code>AdminRequest</code> object.
   * @throws Exception
   */
  public static AdminRequest getAdminRequest(HttpServletRequest request) throws Exception {
    Object o = request
        .getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
    if (o == null)
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(-10001, 23779)).message());
    else
      return (AdminRequest) o;
  }

  /**
   * Gets the <code>ServerMachine</code> object out of the
   * <code>ServletRequest</code>. 
   * @param request the request object.
   * @return <code>ServerMachine</code> 
   * @throws Exception
   */
  public static ServerMachine getServerMachine(HttpServletRequest request) throws Exception {
    Object o = request
        .getAttribute(RequestScopeAttributes.MACHINE);
    if (o == null)
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(-10040, 10880)).message());
    else
      return (ServerMachine) o;
  }
  

  /**
   * Gets the <code>Webhook</code> object out of the
   * <code>ServletRequest</code>. 
   * @param request the request object.
   * @return <code>Webhook</code> 
   * @throws Exception
   */
  public static Webhook getWebhook(HttpServletRequest request) throws Exception {
    Object o = request
        .getAttribute(RequestScopeAttributes.WEBHOOK);
    if (o == null)
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(-10031, 14557)).message());
    else
      return (Webhook) o;
  }
  
  /**
   * Gets the <code>Metric</code> object out of the
   * <code>ServletRequest</code>. 
   * @param request the request object.
   * @return <code>Metric</code> 
   * @throws Exception
   */
  public static Metric getMetric(HttpServletRequest request) throws Exception {
    Object o = request
        .getAttribute(RequestScopeAttributes.METRIC);
    if (o == null)
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(-9991, 21438)).message());
    else
      return (Metric) o;
  }

  /**
   * Gets the <code>Cluster</code> object out of the
   * <code>ServletRequest</code>. 
   * @param request the request object.
   * @return <code>Cluster</code> 
   * @throws Exception
   */
  public static Cluster getCluster(HttpServletRequest request) throws Exception {
    Object o = request
        .getAttribute(RequestScopeAttributes.CLUSTER);
    if (o == null)
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(-10013, 15423)).message());
    else
      return (Cluster) o;
  }
  
  /**
   * Gets the <code>Service</code> object out of the
   * <code>ServletRequest</code>. 
   * @param request the request object.
   * @return <code>Service</code> 
   * @throws Exception
   */
  public static Service getService(HttpServletRequest request) throws Exception {
    Object o = request
        .getAttribute(RequestScopeAttributes.SERVICE);
    if (o == null)
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(-9995, -18278)).message());
    else
      return (Service) o;
  }
  
  /**
   * Gets the <code>Folder</code> object out of the
   * <code>ServletRequest</code>. 
   * @param request the request object.
   * @return <code>Folder</code> 
   * @throws Exception
   */
  public static Folder getFolder(HttpServletRequest request) throws Exception {
    Object o = request
        .getAttribute(RequestScopeAttributes.FOLDER_INFO);
    if (o == null)
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(-10037, -4542)).message());
    else
      return (Folder) o;
  }
  
  /**
   * Gets the list of files out of the <code>ServletRequest</code>. 
   * It uses the <code>Apache</code> libraries to do this.
   * @param request the request object.
   * @return a list of <code>FileItem</code> objects.
   * @throws Exception
   */
  public static List<FileItem> getFilesFromRequest(HttpServletRequest request) throws Exception{
    if (ServletFileUpload.isMultipartContent(request)) { 
      DiskFileItemFactory factory = new DiskFileItemFactory();
      ServletFileUpload upload = new ServletFileUpload(factory);
      return upload.parseRequest(request);
    } else {
      getAdminRequest(request).addMessage(decodeString(-10009, 5843));
      return null;
    }
  }
  
  /**
   * Converts a long UTC time to a formatted time using
   * <code>LogMessage.DATE_FORMATTER</code>.
   * @param utcTime
   * @return a string of formatted time.
   */
  public static String toFormattedTimeString(long utcTime){
    return LogMessage.DATE_FORMATTER.format(utcTime);
  }

  
  public static List<String[]> getHeaders(HttpServletRequest request){
    String headerValue = null;
    List<String[]> headers = new ArrayList<String[]>();  
    
    for (Enumeration<String> e = request.getHeaderNames(); e.hasMoreElements();)
    {
      String eName = e.nextElement();
      if(eName.equalsIgnoreCase(decodeString(-9987, 30772)))
        continue;
      headerValue = request.getHeader(eName);
      headers.add(new String[] {eName, headerValue});
    }  
    return headers;
  } 
  
  
  public static LogCode getIPInformationForLogging(ServletRequest req_) {

    SystemProperties sp = null;
    try {
    	sp = SiteManager.getInstance().getSystemManager().getProperties();
    } catch (AdminException e) {
    	
    }
    
    if (  sp == null ||  !(sp.has(decodeString(-10008, -139)) && sp.getBoolean(decodeString(-10030, -22806))) ) 
    {
      String ip = req_.getRemoteAddr();
      StringBuilder headerString = new StringBuilder();
      List<String[]> headers = getHeaders((HttpServletRequest) req_);
      for (String[] header : headers) {
        if (  header[0].startsWith( decodeString(-10012, -14441) ) ) {
          headerString.append("\n" + header[0] + "" + header[1] + "");
        }
      }
      if ( headerString.length() > 0 ) {
        headerString.deleteCharAt( headerString.length() - 1 );
      }
      return AdminRestLogCode.IP_INFO.params(ip, headerString.toString());
    } 
    else {
      return AdminRestLogCode.NO_IP_INFO;
    }

  }

  public static String getContentType(String fileName_, ServletRequest request_)
  {
    String contentType = null;
    try {
      contentType = getParameterIgnoreCase(decodeString(-10021, 16607), request_);

      if(contentType == null)
      {
        contentType = URLConnection.guessContentTypeFromName(fileName_);
      }
      
      final String fileExtension = FileUtil.getFileExtension(fileName_);
      
      if (fileExtension.toLowerCase().equals(decodeString(-9996, 27524))) {
          contentType = decodeString(-10004, 30216);
          return contentType;
      } else if (fileExtension.toLowerCase().equals(decodeString(-10002, 30764))) {
          contentType = decodeString(-10011, 4859);
        return contentType;
      } else if (fileExtension.toLowerCase().equals(decodeString(-10034, 788))) {
          contentType = decodeString(-10032, -15485);
          return contentType;
      }
    } catch (Exception e_) {
      contentType = null;
    }
    return contentType;
  }

  public static boolean getBooleanFromCheckboxParameter (String name_, HttpServletRequest request_) {
    String temp = getParameterIgnoreCase(name_, request_);
    if (  temp == null || temp.isEmpty()) {
      return false;
    } else if (  temp.equalsIgnoreCase(decodeString(-10028, -4936)) ||  temp.equalsIgnoreCase(decodeString(-10015, 16095)) || temp.equalsIgnoreCase(decodeString(-10033, -12331)) ) { 
      return true;
    } else {
      return false;
    }
  }
 
  public static String convertFromTomcatDefaultToUTF8( HttpServletRequest request, String inp) {

		String characterEncoding = null;
		try {

			characterEncoding = request.getCharacterEncoding();
			String method = request.getMethod();

			boolean isNonTomcatEncodingFormat = characterEncoding != null && decodeString(-10003, -13698).equalsIgnoreCase(method);

			if (isNonTomcatEncodingFormat) {
				inp = new String(inp.getBytes(decodeString(-10027, -2579)), characterEncoding);
			}
		} catch (Exception e) {
		}

		return inp;
	}

  public static void processOriginHeader(HttpServletRequest req, HttpServletResponse res) {

	    // Requests without an origin header come from non-browser sources
	    // and get no allow-origin header.
      
	    res.setHeader(decodeString(-10044, 14665), decodeString(-9986, -2086));
	    String reqRegEx = decodeString(-9997, 4266);
	    String reqMethod = req.getMethod();
	    if (reqRegEx.matches(decodeString(-10026, 7452) + reqMethod))  {
	      res.setHeader(decodeString(-10014, 28685), decodeString(-9994, 27184));
	      res.setHeader(decodeString(-10043, -4261), decodeString(-10017, 1896));
	    } 
	    String originHeader = req.getHeader(decodeString(-9989, 22565));

	    if (originHeader == null)
	      return;
	    
	    String[] originDomains = null;
	    try{
    	    if(AdminClient.isSiteConfigured()){
    	    	String corsOrigins = (String) AdminClient.getServicesDirectoryProperties().get(decodeString(-10035, -25939));
    	    	  if(!StringUtil.isEmpty(corsOrigins)){
    	    	    if(corsOrigins.trim().length() > 0){
    	    	      originDomains = corsOrigins.trim().split(decodeString(-10039, -16639));
    	    	    }
    	    	  }
    	    }   
	    }catch(AdminClientException e){
	    	throw new RuntimeException(e);
	    }

	    if (!com.esri.arcgis.discovery.util.RequestUtil.isOriginAllowed(originDomains, originHeader))
	      return;
	    res.setHeader(decodeString(-10022, 8022), originHeader );
	    res.setHeader(decodeString(-9985, -31368), decodeString(-10020, 15449));

	    if (req.getMethod().equalsIgnoreCase(decodeString(-10007, -8534))){
	      boolean allowInternetCORS = true; // default value.
	        try {
	            SecurityConfig securityConfig = SiteManager.getInstance().getSecurityManager().getSecurityConfig();
	            if( null != securityConfig ) {
	              allowInternetCORS = securityConfig.isAllowInternetCORS();
	            } 
	            res.setHeader(decodeString(-10038, -16808), String.valueOf(allowInternetCORS ));
	          } catch (Exception e) {
	            res.setHeader( decodeString(-10042, -14559), decodeString(-10028, -4936) );
	          }

	    }
	  }
  
  public static void setRequestIdOnLogger(HttpServletRequest request) {
    String requestId = request.getHeader(decodeString(-10005, 2258));
    if (requestId == null ) {
      Logger.setRequestID(UUID.randomUUID().toString());
    } else {
      try {
        Logger.setRequestID(String.valueOf(UUID.fromString(requestId)));
      } catch (IllegalArgumentException iae) {
        Logger.setRequestID(UUID.randomUUID().toString());
      }
    }
  }
  
  private static String currentState;
  
  public static void setCurrentState(final String state)
  {
    RequestUtil.currentState = state;
  }
  
  public static String getCurrentState()
  {
    return RequestUtil.currentState;
  }
  
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Builds the encoded string table read by decodeString.
  static {
    String[] strings = new String[61];
    int count = 0;
    setCurrentState("");
    String blob = "";
    int blobLength = "".length();
    char chunkLength = ' ';
    int position = -1;
    int xorBase = 89;
    boolean secondBlob = false;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0: key = 107; break;
          case 1: key = 7; break;
          case 2: key = 30; break;
          case 3: key = 110; break;
          case 4: key = 27; break;
          case 5: key = 16; break;
          default: key = 91; break;
        }
        chars[index] = (char) (chars[index] ^ (xorBase ^ key));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      chunkLength = '\u0004';
      position = -1;
      xorBase = 91;
      secondBlob = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[61];
    encodingName = decodeString(-10025, 31073);
  }

  // Decodes an entry of the string table once and caches it.
  private static String decodeString(final int id, final int seed) {
    final int slot = ((id ^ 0x0000D8FF) & 0x0000FFFF);
    if (RequestUtil.decodedStrings[slot] == null) {
      final char[] charArray = RequestUtil.encodedStrings[slot].toCharArray();
      int key;
      switch (charArray[0] & 0x00FF) {
        case 0: key = 91; break;
        case 1: key = 180; break;
        case 2: key = 25; break;
        case 3: key = 115; break;
        case 4: key = 68; break;
        case 5: key = 123; break;
        case 6: key = 37; break;
        case 7: key = 204; break;
        case 8: key = 51; break;
        case 9: key = 172; break;
        case 10: key = 229; break;
        case 11: key = 94; break;
        case 12: key = 236; break;
        case 13: key = 133; break;
        case 14: key = 228; break;
        case 15: key = 61; break;
        case 16: key = 120; break;
        case 17: key = 107; break;
        case 18: key = 141; break;
        case 19: key = 23; break;
        case 20: key = 235; break;
        case 21: key = 1; break;
        case 22: key = 137; break;
        case 23: key = 113; break;
        case 24: key = 200; break;
        case 25: key = 39; break;
        case 26: key = 247; break;
        case 27: key = 214; break;
        case 28: key = 44; break;
        case 29: key = 248; break;
        case 30: key = 90; break;
        case 31: key = 175; break;
        case 32: key = 221; break;
        case 33: key = 66; break;
        case 34: key = 222; break;
        case 35: key = 189; break;
        case 36: key = 111; break;
        case 37: key = 28; break;
        case 38: key = 136; break;
        case 39: key = 49; break;
        case 40: key = 45; break;
        case 41: key = 157; break;
        case 42: key = 96; break;
        case 43: key = 252; break;
        case 44: key = 199; break;
        case 45: key = 122; break;
        case 46: key = 224; break;
        case 47: key = 232; break;
        case 48: key = 184; break;
        case 49: key = 217; break;
        case 50: key = 97; break;
        case 51: key = 72; break;
        case 52: key = 174; break;
        case 53: key = 160; break;
        case 54: key = 3; break;
        case 55: key = 149; break;
        case 56: key = 105; break;
        case 57: key = 9; break;
        case 58: key = 173; break;
        case 59: key = 245; break;
        case 60: key = 93; break;
        case 61: key = 104; break;
        case 62: key = 183; break;
        case 63: key = 116; break;
        case 64: key = 78; break;
        case 65: key = 169; break;
        case 66: key = 195; break;
        case 67: key = 191; break;
        case 68: key = 197; break;
        case 69: key = 69; break;
        case 70: key = 254; break;
        case 71: key = 75; break;
        case 72: key = 46; break;
        case 73: key = 19; break;
        case 74: key = 119; break;
        case 75: key = 132; break;
        case 76: key = 239; break;
        case 77: key = 83; break;
        case 78: key = 126; break;
        case 79: key = 30; break;
        case 80: key = 27; break;
        case 81: key = 166; break;
        case 82: key = 52; break;
        case 83: key = 186; break;
        case 84: key = 167; break;
        case 85: key = 246; break;
        case 86: key = 12; break;
        case 87: key = 163; break;
        case 88: key = 21; break;
        case 89: key = 190; break;
        case 90: key = 117; break;
        case 91: key = 205; break;
        case 92: key = 11; break;
        case 93: key = 223; break;
        case 94: key = 243; break;
        case 95: key = 203; break;
        case 96: key = 164; break;
        case 97: key = 110; break;
        case 98: key = 134; break;
        case 99: key = 215; break;
        case 100: key = 98; break;
        case 101: key = 22; break;
        case 102: key = 142; break;
        case 103: key = 153; break;
        case 104: key = 15; break;
        case 105: key = 82; break;
        case 106: key = 100; break;
        case 107: key = 210; break;
        case 108: key = 80; break;
        case 109: key = 159; break;
        case 110: key = 124; break;
        case 111: key = 32; break;
        case 112: key = 125; break;
        case 113: key = 198; break;
        case 114: key = 230; break;
        case 115: key = 177; break;
        case 116: key = 139; break;
        case 117: key = 237; break;
        case 118: key = 74; break;
        case 119: key = 6; break;
        case 120: key = 206; break;
        case 121: key = 127; break;
        case 122: key = 92; break;
        case 123: key = 59; break;
        case 124: key = 0; break;
        case 125: key = 71; break;
        case 126: key = 249; break;
        case 127: key = 16; break;
        case 128: key = 179; break;
        case 129: key = 242; break;
        case 130: key = 101; break;
        case 131: key = 77; break;
        case 132: key = 70; break;
        case 133: key = 135; break;
        case 134: key = 171; break;
        case 135: key = 55; break;
        case 136: key = 211; break;
        case 137: key = 212; break;
        case 138: key = 43; break;
        case 139: key = 86; break;
        case 140: key = 4; break;
        case 141: key = 250; break;
        case 142: key = 161; break;
        case 143: key = 170; break;
        case 144: key = 240; break;
        case 145: key = 130; break;
        case 146: key = 154; break;
        case 147: key = 185; break;
        case 148: key = 201; break;
        case 149: key = 18; break;
        case 150: key = 181; break;
        case 151: key = 151; break;
        case 152: key = 165; break;
        case 153: key = 79; break;
        case 154: key = 187; break;
        case 155: key = 108; break;
        case 156: key = 253; break;
        case 157: key = 109; break;
        case 158: key = 33; break;
        case 159: key = 128; break;
        case 160: key = 87; break;
        case 161: key = 67; break;
        case 162: key = 8; break;
        case 163: key = 58; break;
        case 164: key = 63; break;
        case 165: key = 14; break;
        case 166: key = 5; break;
        case 167: key = 95; break;
        case 168: key = 158; break;
        case 169: key = 188; break;
        case 170: key = 146; break;
        case 171: key = 99; break;
        case 172: key = 233; break;
        case 173: key = 156; break;
        case 174: key = 50; break;
        case 175: key = 7; break;
        case 176: key = 118; break;
        case 177: key = 64; break;
        case 178: key = 81; break;
        case 179: key = 84; break;
        case 180: key = 85; break;
        case 181: key = 192; break;
        case 182: key = 24; break;
        case 183: key = 251; break;
        case 184: key = 138; break;
        case 185: key = 35; break;
        case 186: key = 112; break;
        case 187: key = 31; break;
        case 188: key = 227; break;
        case 189: key = 226; break;
        case 190: key = 34; break;
        case 191: key = 121; break;
        case 192: key = 29; break;
        case 193: key = 42; break;
        case 194: key = 255; break;
        case 195: key = 140; break;
        case 196: key = 47; break;
        case 197: key = 202; break;
        case 198: key = 178; break;
        case 199: key = 2; break;
        case 200: key = 207; break;
        case 201: key = 60; break;
        case 202: key = 213; break;
        case 203: key = 143; break;
        case 204: key = 62; break;
        case 205: key = 76; break;
        case 206: key = 26; break;
        case 207: key = 150; break;
        case 208: key = 36; break;
        case 209: key = 182; break;
        case 210: key = 41; break;
        case 211: key = 20; break;
        case 212: key = 102; break;
        case 213: key = 89; break;
        case 214: key = 196; break;
        case 215: key = 145; break;
        case 216: key = 155; break;
        case 217: key = 194; break;
        case 218: key = 131; break;
        case 219: key = 40; break;
        case 220: key = 219; break;
        case 221: key = 57; break;
        case 222: key = 238; break;
        case 223: key = 231; break;
        case 224: key = 144; break;
        case 225: key = 147; break;
        case 226: key = 244; break;
        case 227: key = 10; break;
        case 228: key = 234; break;
        case 229: key = 106; break;
        case 230: key = 220; break;
        case 231: key = 103; break;
        case 232: key = 162; break;
        case 233: key = 193; break;
        case 234: key = 17; break;
        case 235: key = 54; break;
        case 236: key = 114; break;
        case 237: key = 148; break;
        case 238: key = 152; break;
        case 239: key = 168; break;
        case 240: key = 13; break;
        case 241: key = 218; break;
        case 242: key = 216; break;
        case 243: key = 129; break;
        case 244: key = 65; break;
        case 245: key = 56; break;
        case 246: key = 208; break;
        case 247: key = 53; break;
        case 248: key = 241; break;
        case 249: key = 48; break;
        case 250: key = 209; break;
        case 251: key = 88; break;
        case 252: key = 38; break;
        case 253: key = 73; break;
        case 254: key = 225; break;
        default: key = 176; break;
      }
      int index = 0;
      int evenKey = (seed & 0x000000FF) - key;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0x0000FFFF) >>> 8) - key;
      if (oddKey < 0) {
        oddKey += 256;
      }
      while (index < charArray.length) {
        if (index % 2 == 0) {
          charArray[index] ^= (char)evenKey;
          evenKey = ((evenKey << 5 | evenKey >>> 3) ^ charArray[index]) & 0x000000FF;
        }
        else {
          charArray[index] ^= (char)oddKey;
          oddKey = ((oddKey << 5 | oddKey >>> 3) ^ charArray[index]) & 0x000000FF;
        }
        ++index;
      }
      RequestUtil.decodedStrings[slot] = new String(charArray).intern();
    }
    return RequestUtil.decodedStrings[slot];
  }
}
