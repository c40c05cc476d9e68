/*
 * Takes a file extension from after the last dot: "a.tar.gz" gives "gz", and ".bashrc" gives
 * "bashrc".
 */
package com.esri.arcgis.discovery.util;

public final class FileUtil {

  private FileUtil() {
  }

  /**
   * @return the part of the file name after its last dot, or "" when it has none.
   */
  public static String getFileExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? "" : fileName.substring(dot + 1);
  }
}
