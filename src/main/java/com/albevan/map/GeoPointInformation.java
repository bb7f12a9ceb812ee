/*
 * Holds a formatted address for a map point, with a listener interface that receives the filled
 * object.
 */
package com.albevan.map;

public class GeoPointInformation {
    String formattedAddress;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public interface IGeoPointInformation{
        public void OnGeoPointInformation(GeoPointInformation geoPointInformation);
    }
}
