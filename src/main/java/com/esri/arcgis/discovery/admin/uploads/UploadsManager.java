/*
 * Lists the uploaded items by scanning the uploads folder again on each call.
 */
package com.esri.arcgis.discovery.admin.uploads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files uploaded to the site: each item is a folder of the uploads folder, named by the item's ID,
 * that holds the file.
 */
public class UploadsManager {

  private final File folder;

  public UploadsManager(File folder) {
    this.folder = folder;
  }

  public Item[] getAllItems() {
    List<Item> items = new ArrayList<Item>();
    // listFiles returns null when the folder is missing or cannot be read, which gives no items.
    File[] itemFolders = folder.listFiles(File::isDirectory);
    if (itemFolders != null) {
      for (File itemFolder : itemFolders) {
        File[] files = itemFolder.listFiles(File::isFile);
        // A folder with no file is skipped; when it has several, the first one the file system
        // lists is taken, in no guaranteed order.
        if (files != null && files.length > 0) {
          items.add(new Item(itemFolder.getName(), files[0]));
        }
      }
    }
    return items.toArray(new Item[0]);
  }
}
