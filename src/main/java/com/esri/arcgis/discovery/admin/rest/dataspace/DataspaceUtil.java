/*
 * Static helper whose one method forwards an emptiness check on a string to StringUtil.isEmpty.
 */
package com.esri.arcgis.discovery.admin.rest.dataspace;

import com.esri.arcgis.discovery.util.StringUtil;

public final class DataspaceUtil {

  private DataspaceUtil() {
  }

  public static boolean isEmptyString(String s) {
    return StringUtil.isEmpty(s);
  }
}
