// Stand-in for Google Play services' MapFragment (not available): a platform fragment whose view
// is the plain MapView stand-in of its GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment
{
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return new MapView(getActivity(), map);
	}

	public GoogleMap getMap()
	{
		return map;
	}
}
