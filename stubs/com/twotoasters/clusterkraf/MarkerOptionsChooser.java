// Replacement for the clusterkraf library (not available): the app's hook that fills in the marker
// of each cluster.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.MarkerOptions;

public abstract class MarkerOptionsChooser
{
	/** Sets the icon and title of markerOptions, whose position is already the cluster's. */
	public abstract void choose(MarkerOptions markerOptions, ClusterPoint clusterPoint);
}
