/*
 * Pairs an uploaded item's ID, which is its folder's name, with the file inside it; the item name
 * is the file's name, not the ID.
 */
package com.esri.arcgis.discovery.admin.uploads;

import java.io.File;

/**
 * A file uploaded to the site.
 */
public class Item {

  private final String itemID;
  private final File file;

  public Item(String itemID, File file) {
    this.itemID = itemID;
    this.file = file;
  }

  public String getItemID() {
    return itemID;
  }

  public String getItemName() {
    return file.getName();
  }

  public File getFile() {
    return file;
  }
}
