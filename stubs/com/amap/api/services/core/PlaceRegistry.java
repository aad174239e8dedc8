// Part of the search SDK (AMap) stand-in, not of the SDK: the places a run registers, which the
// stand-in reverse geocoding (GeocodeSearch) and input tips (Inputtips) answer from, as the SDK's
// servers would from their map data.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class PlaceRegistry {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    private static final List<Place> PLACES = new ArrayList<>();

    private PlaceRegistry() {
    }

    /** Registers a place with its address parts (any part may be empty). */
    public static void register(String name, double latitude, double longitude, String province, String city,
            String district, String township, String neighborhood, String building) {
        synchronized (PLACES) {
            PLACES.add(new Place(name, new LatLonPoint(latitude, longitude), province, city, district,
                    township, neighborhood, building));
        }
    }

    /** Forgets all registered places. */
    public static void clear() {
        synchronized (PLACES) {
            PLACES.clear();
        }
    }

    /** The registered places, in the order registered. */
    public static List<Place> places() {
        synchronized (PLACES) {
            return new ArrayList<>(PLACES);
        }
    }

    /** Distance in metres between two points along the earth's surface (haversine formula). */
    public static double distance(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** One registered place. */
    public static final class Place {
        public final String name;

        public final LatLonPoint point;

        public final String province;

        public final String city;

        public final String district;

        public final String township;

        public final String neighborhood;

        public final String building;

        Place(String name, LatLonPoint point, String province, String city, String district, String township,
                String neighborhood, String building) {
            this.name = orEmpty(name);
            this.point = point;
            this.province = orEmpty(province);
            this.city = orEmpty(city);
            this.district = orEmpty(district);
            this.township = orEmpty(township);
            this.neighborhood = orEmpty(neighborhood);
            this.building = orEmpty(building);
        }

        private static String orEmpty(String text) {
            return text == null ? "" : text;
        }

        /** Province, city and district. */
        public String region() {
            return province + city + district;
        }

        /** Township, neighbourhood and building. */
        public String street() {
            return township + neighborhood + building;
        }
    }
}
