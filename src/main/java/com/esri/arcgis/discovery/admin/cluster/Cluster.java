/*
 * Empty class with no state and no members beyond the default constructor.
 */
package com.esri.arcgis.discovery.admin.cluster;

public class Cluster {
}
