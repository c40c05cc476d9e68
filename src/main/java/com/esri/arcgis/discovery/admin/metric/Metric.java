/*
 * Empty class with no state or members of its own.
 */
package com.esri.arcgis.discovery.admin.metric;

public class Metric {
}
