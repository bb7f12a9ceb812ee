/*
 * Callback receiving a loaded road as its list of sections.
 */
package com.albevan.map;

import java.util.ArrayList;

public interface MapCallbackListener {

     public void OnRoadLoaded(ArrayList<Section> sections);
}
