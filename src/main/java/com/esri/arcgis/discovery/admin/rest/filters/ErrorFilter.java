package com.esri.arcgis.discovery.admin.rest.filters;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.OperationNotAllowedException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.SiteReadOnlyException;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.InvalidTokenException;
import com.esri.arcgis.discovery.admin.security.TokenNotFoundException;
import com.esri.arcgis.discovery.admin.security.UnsupportedFormatException;
import com.esri.arcgis.discovery.admin.system.SystemManager;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.ExceptionUtil;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ErrorFilter implements Filter {
	
    private ServletContext servletContext = null;
    private Logger logger = null;
    private static final String[] ENCODED_STRINGS;
    private static final String[] decodedCache;

    // Unpacks the encoded string table: two blocks, each entry prefixed by its length
    static {
        String[] table = new String[15];
        int count = 0;
        String block = "";
        int blockLength = block.length();
        char entryLength = '\u0005';
        int seed = 116;
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = block.substring(pos, pos + entryLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 105; break;
                    case 1: mask = 14; break;
                    case 2: mask = 58; break;
                    case 3: mask = 58; break;
                    case 4: mask = 118; break;
                    case 5: mask = 44; break;
                    default: mask = 32; break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            pos += entryLength;
            if (pos < blockLength) {
                entryLength = block.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            block = "";
            blockLength = block.length();
            entryLength = '\u0004';
            seed = 70;
            pos = -1;
        }
        ENCODED_STRINGS = table;
        decodedCache = new String[15];
    }

    public void destroy() {

    }

    public void init(FilterConfig fConfig) throws ServletException {
        servletContext = fConfig.getServletContext();
        logger = LoggerFactory.getAdminLogger(
                PathFinder.getDefaultLogHomeDir(),
                PathFinder.getEtcDir(false),
                PathFinder.getDefaultStatsDir());
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        try {
            chain.doFilter(httpRequest, httpResponse);
        } catch (Throwable e) {
            logger.debug(e);

            boolean debug = false;

            String format = resolveResponseFormat(httpRequest);

            ResponseFormat rf = null;
            try {
                rf = ResponseFormat.valueOf(StringUtil.normalize(format, StringUtil.UPPER));
            } catch (Exception ex) {
                httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, ExceptionUtil.stripExceptionString(e));
                return;
            }

            switch (rf) {
                default:
                    // Any other response format is forwarded to the error page
                    System.out.println(e.getMessage());
                    request.setAttribute(RequestScopeAttributes.EXCEPTION, e);

                    if (ExceptionUtil.contains(e, ResourceNotFoundException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_NOT_FOUND);
                    } else if (ExceptionUtil.contains(e, InvalidTokenException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, 498);
                    } else if (ExceptionUtil.contains(e, TokenNotFoundException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, 499);
                    } else if (ExceptionUtil.contains(e, UnsupportedFormatException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_BAD_REQUEST);
                    } else if (ExceptionUtil.contains(e, SiteReadOnlyException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_FORBIDDEN);
                    } else if (ExceptionUtil.contains(e, OperationNotAllowedException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_FORBIDDEN);
                    } else if (ExceptionUtil.contains(e, AdminException.class)) {
                        AdminException ae = (AdminException) ExceptionUtil.getContained(e, AdminException.class);
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, ae.getHttpErrorCode());
                    } else {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    }
                    servletContext.getRequestDispatcher(decodeString(-32292, -23793)).forward(httpRequest, httpResponse);
                    break;
                case JSON:
                case PJSON:
                case FILE:
                    boolean responseWrapped = false;
                    JSONObject response_json = buildErrorJson(e, debug);
                    String jsonResponseMessage = null;
                    if (rf == ResponseFormat.PJSON)
                        jsonResponseMessage = response_json.toString(2);
                    else
                        jsonResponseMessage = response_json.toString();

                    if (rf == ResponseFormat.JSON || rf == ResponseFormat.PJSON) {
                        String gpCallback = AdminMacros.encodeHtml(RequestUtil.getParameterIgnoreCase(decodeString(-32299, -14560), request));
                        if (gpCallback != null && gpCallback.length() > 0) {
                            responseWrapped = true;
                            jsonResponseMessage = gpCallback + "" + jsonResponseMessage + decodeString(-32290, -19956);
                        }
                    }

                    //Get the system manager
                    boolean legacyMode;
                    try {
                        SystemManager systemManager = SiteManager.getInstance().getSystemManager();
                        legacyMode = (systemManager != null && systemManager.allowLegacyContentType());
                    } catch (Exception ex) {
                        legacyMode = false;
                    }

                    if (rf == ResponseFormat.JSON && responseWrapped) {
                        if (legacyMode) {
                            httpResponse.setContentType(decodeString(-32300, -31227));
                        } else {
                            httpResponse.setContentType(decodeString(-32294, -29845));
                        }
                    } else if (rf == ResponseFormat.JSON) {
                        if (legacyMode) {
                            httpResponse.setContentType(decodeString(-32301, -9839));
                        } else {
                            httpResponse.setContentType(decodeString(-32303, 17222));
                        }
                    } else {
                        httpResponse.setContentType(decodeString(-32301, -9839));
                    }
                    httpResponse.setCharacterEncoding(decodeString(-32297, 18466));
                    Writer writer = httpResponse.getWriter();
                    try {
                        writer.write(jsonResponseMessage);
                    } catch (Exception ex) {
                    	throw new ServletException(ex);
                    } finally {
                        writer.close();
                    }
                    break;
            }
        }
    }

    private String resolveResponseFormat(HttpServletRequest request) {
        try {
            return RequestUtil.getAdminRequest(request).getResponseFormat().toString();
        } catch (Exception ex) {
            String format = RequestUtil.getParameterIgnoreCase("", request);
            if (format == null) {
                boolean isMultipart = ServletFileUpload.isMultipartContent(request);
                if (isMultipart) {
                    try {
                        Iterator<FileItem> iterator = RequestUtil.getFilesFromRequest(request).iterator();
                        while (iterator.hasNext()) {
                            FileItem fi = iterator.next();
                            if (fi.getFieldName().equalsIgnoreCase("")) {
                                return fi.getString();
                            }
                        }
                    } catch (Exception e2) {
                        // Ignore
                    }
                }
            } else {
                return format;
            }
        }
        return decodeString(-32291, -11843);
    }
    
    private JSONObject buildErrorJson(Throwable e, boolean addStackTrace) {
        JSONObject err_json = new JSONObject();
        err_json.put(decodeString(-32296, 12896), decodeString(-32289, -19260));

        JSONArray err_msgs = new JSONArray();
        StringBuilder sb = new StringBuilder(String.valueOf(e.getMessage()));
        int lastIndx = sb.lastIndexOf(decodeString(-32298, -16632));
        final String msg;
        if (lastIndx == -1) {
            msg = ExceptionUtil.stripExceptionString(e);
        } else {
            msg = sb.substring(lastIndx + 5).trim();
        }
        err_msgs.put(msg);
        err_json.put(decodeString(-32293, -24534), err_msgs);

        if (ExceptionUtil.contains(e, ResourceNotFoundException.class)) {
            err_json.put(decodeString(-32302, 16693), 404);
        } else if (ExceptionUtil.contains(e, InvalidTokenException.class)) {
            err_json.put(decodeString(-32295, -18979), 498);
        } else if (ExceptionUtil.contains(e, AdminException.class)) {
            AdminException ae = (AdminException) ExceptionUtil.getContained(e, AdminException.class);
            err_json.put(decodeString(-32295, -18979), ae.getHttpErrorCode());
        } else {
            err_json.put(decodeString(-32295, -18979), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        return err_json;
    }

    // Decodes an entry of the string table once and caches the result
    private static String decodeString(int id, int salt) {
        int index = (id ^ 0xffff81df) & 0xffff;
        if (decodedCache[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0: shift = 109; break;
                case 1: shift = 120; break;
                case 2: shift = 182; break;
                case 3: shift = 164; break;
                case 4: shift = 88; break;
                case 5: shift = 197; break;
                case 6: shift = 239; break;
                case 7: shift = 64; break;
                case 8: shift = 242; break;
                case 9: shift = 223; break;
                case 10: shift = 92; break;
                case 11: shift = 122; break;
                case 12: shift = 228; break;
                case 13: shift = 210; break;
                case 14: shift = 105; break;
                case 15: shift = 82; break;
                case 16: shift = 253; break;
                case 17: shift = 24; break;
                case 18: shift = 178; break;
                case 19: shift = 251; break;
                case 20: shift = 28; break;
                case 21: shift = 226; break;
                case 22: shift = 101; break;
                case 23: shift = 203; break;
                case 24: shift = 83; break;
                case 25: shift = 169; break;
                case 26: shift = 149; break;
                case 27: shift = 79; break;
                case 28: shift = 99; break;
                case 29: shift = 2; break;
                case 30: shift = 161; break;
                case 31: shift = 246; break;
                case 32: shift = 80; break;
                case 33: shift = 231; break;
                case 34: shift = 85; break;
                case 35: shift = 55; break;
                case 36: shift = 131; break;
                case 37: shift = 190; break;
                case 38: shift = 96; break;
                case 39: shift = 84; break;
                case 40: shift = 46; break;
                case 41: shift = 154; break;
                case 42: shift = 73; break;
                case 43: shift = 45; break;
                case 44: shift = 128; break;
                case 45: shift = 162; break;
                case 46: shift = 209; break;
                case 47: shift = 35; break;
                case 48: shift = 26; break;
                case 49: shift = 21; break;
                case 50: shift = 34; break;
                case 51: shift = 244; break;
                case 52: shift = 23; break;
                case 53: shift = 177; break;
                case 54: shift = 50; break;
                case 55: shift = 208; break;
                case 56: shift = 117; break;
                case 57: shift = 217; break;
                case 58: shift = 68; break;
                case 59: shift = 8; break;
                case 60: shift = 198; break;
                case 61: shift = 204; break;
                case 62: shift = 196; break;
                case 63: shift = 248; break;
                case 64: shift = 212; break;
                case 65: shift = 255; break;
                case 66: shift = 29; break;
                case 67: shift = 168; break;
                case 68: shift = 75; break;
                case 69: shift = 234; break;
                case 70: shift = 95; break;
                case 71: shift = 230; break;
                case 72: shift = 111; break;
                case 73: shift = 11; break;
                case 74: shift = 156; break;
                case 75: shift = 235; break;
                case 76: shift = 129; break;
                case 77: shift = 110; break;
                case 78: shift = 224; break;
                case 79: shift = 135; break;
                case 80: shift = 170; break;
                case 81: shift = 243; break;
                case 82: shift = 240; break;
                case 83: shift = 146; break;
                case 84: shift = 65; break;
                case 85: shift = 91; break;
                case 86: shift = 143; break;
                case 87: shift = 116; break;
                case 88: shift = 173; break;
                case 89: shift = 151; break;
                case 90: shift = 58; break;
                case 91: shift = 38; break;
                case 92: shift = 17; break;
                case 93: shift = 113; break;
                case 94: shift = 222; break;
                case 95: shift = 19; break;
                case 96: shift = 188; break;
                case 97: shift = 192; break;
                case 98: shift = 37; break;
                case 99: shift = 185; break;
                case 100: shift = 66; break;
                case 101: shift = 89; break;
                case 102: shift = 233; break;
                case 103: shift = 201; break;
                case 104: shift = 238; break;
                case 105: shift = 207; break;
                case 106: shift = 247; break;
                case 107: shift = 175; break;
                case 108: shift = 139; break;
                case 109: shift = 127; break;
                case 110: shift = 62; break;
                case 111: shift = 69; break;
                case 112: shift = 157; break;
                case 113: shift = 136; break;
                case 114: shift = 183; break;
                case 115: shift = 63; break;
                case 116: shift = 76; break;
                case 117: shift = 93; break;
                case 118: shift = 81; break;
                case 119: shift = 1; break;
                case 120: shift = 237; break;
                case 121: shift = 245; break;
                case 122: shift = 205; break;
                case 123: shift = 252; break;
                case 124: shift = 6; break;
                case 125: shift = 214; break;
                case 126: shift = 148; break;
                case 127: shift = 200; break;
                case 128: shift = 59; break;
                case 129: shift = 71; break;
                case 130: shift = 13; break;
                case 131: shift = 187; break;
                case 132: shift = 163; break;
                case 133: shift = 194; break;
                case 134: shift = 124; break;
                case 135: shift = 36; break;
                case 136: shift = 56; break;
                case 137: shift = 70; break;
                case 138: shift = 147; break;
                case 139: shift = 3; break;
                case 140: shift = 159; break;
                case 141: shift = 134; break;
                case 142: shift = 61; break;
                case 143: shift = 15; break;
                case 144: shift = 184; break;
                case 145: shift = 39; break;
                case 146: shift = 57; break;
                case 147: shift = 225; break;
                case 148: shift = 22; break;
                case 149: shift = 229; break;
                case 150: shift = 133; break;
                case 151: shift = 232; break;
                case 152: shift = 87; break;
                case 153: shift = 14; break;
                case 154: shift = 90; break;
                case 155: shift = 16; break;
                case 156: shift = 241; break;
                case 157: shift = 130; break;
                case 158: shift = 171; break;
                case 159: shift = 215; break;
                case 160: shift = 220; break;
                case 161: shift = 94; break;
                case 162: shift = 180; break;
                case 163: shift = 179; break;
                case 164: shift = 213; break;
                case 165: shift = 44; break;
                case 166: shift = 60; break;
                case 167: shift = 67; break;
                case 168: shift = 193; break;
                case 169: shift = 20; break;
                case 170: shift = 145; break;
                case 171: shift = 172; break;
                case 172: shift = 114; break;
                case 173: shift = 158; break;
                case 174: shift = 98; break;
                case 175: shift = 181; break;
                case 176: shift = 40; break;
                case 177: shift = 106; break;
                case 178: shift = 41; break;
                case 179: shift = 191; break;
                case 180: shift = 49; break;
                case 181: shift = 74; break;
                case 182: shift = 119; break;
                case 183: shift = 140; break;
                case 184: shift = 108; break;
                case 185: shift = 155; break;
                case 186: shift = 167; break;
                case 187: shift = 42; break;
                case 188: shift = 211; break;
                case 189: shift = 206; break;
                case 190: shift = 4; break;
                case 191: shift = 12; break;
                case 192: shift = 250; break;
                case 193: shift = 52; break;
                case 194: shift = 100; break;
                case 195: shift = 219; break;
                case 196: shift = 176; break;
                case 197: shift = 165; break;
                case 198: shift = 249; break;
                case 199: shift = 174; break;
                case 200: shift = 142; break;
                case 201: shift = 54; break;
                case 202: shift = 86; break;
                case 203: shift = 118; break;
                case 204: shift = 5; break;
                case 205: shift = 141; break;
                case 206: shift = 18; break;
                case 207: shift = 150; break;
                case 208: shift = 144; break;
                case 209: shift = 221; break;
                case 210: shift = 48; break;
                case 211: shift = 0; break;
                case 212: shift = 7; break;
                case 213: shift = 77; break;
                case 214: shift = 9; break;
                case 215: shift = 78; break;
                case 216: shift = 202; break;
                case 217: shift = 218; break;
                case 218: shift = 30; break;
                case 219: shift = 43; break;
                case 220: shift = 32; break;
                case 221: shift = 227; break;
                case 222: shift = 199; break;
                case 223: shift = 31; break;
                case 224: shift = 125; break;
                case 225: shift = 112; break;
                case 226: shift = 137; break;
                case 227: shift = 72; break;
                case 228: shift = 236; break;
                case 229: shift = 121; break;
                case 230: shift = 10; break;
                case 231: shift = 97; break;
                case 232: shift = 160; break;
                case 233: shift = 51; break;
                case 234: shift = 25; break;
                case 235: shift = 152; break;
                case 236: shift = 126; break;
                case 237: shift = 166; break;
                case 238: shift = 115; break;
                case 239: shift = 153; break;
                case 240: shift = 189; break;
                case 241: shift = 104; break;
                case 242: shift = 216; break;
                case 243: shift = 53; break;
                case 244: shift = 47; break;
                case 245: shift = 195; break;
                case 246: shift = 186; break;
                case 247: shift = 123; break;
                case 248: shift = 254; break;
                case 249: shift = 138; break;
                case 250: shift = 102; break;
                case 251: shift = 107; break;
                case 252: shift = 27; break;
                case 253: shift = 103; break;
                case 254: shift = 33; break;
                default: shift = 132; break;
            }
            int low = (salt & 0xff) - shift;
            if (low < 0) {
                low += 256;
            }
            int high = ((salt & 0xffff) >>> 8) - shift;
            if (high < 0) {
                high += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedCache[index] = new String(chars).intern();
        }
        return decodedCache[index];
    }
}
