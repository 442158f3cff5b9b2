// Stand-in for the Maps TileProvider.
package com.google.android.gms.maps.model;

/**
 * No getTile, unlike Maps.
 */
public interface TileProvider {
}
