package com.brarotec.kilometertaxi.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Directions API reply (routes → legs → steps → polyline.points) into one list of points
 * per route, each a map with "lat" and "lng" as decimal strings.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.optJSONArray("routes");

        if (jRoutes == null)
            return routes;

        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONObject jRoute = jRoutes.optJSONObject(i);
            JSONArray jLegs = jRoute == null ? null : jRoute.optJSONArray("legs");

            for (int j = 0; jLegs != null && j < jLegs.length(); j++) {
                JSONObject jLeg = jLegs.optJSONObject(j);
                JSONArray jSteps = jLeg == null ? null : jLeg.optJSONArray("steps");

                for (int k = 0; jSteps != null && k < jSteps.length(); k++) {
                    JSONObject jStep = jSteps.optJSONObject(k);
                    JSONObject jPolyline = jStep == null ? null : jStep.optJSONObject("polyline");

                    if (jPolyline == null)
                        continue;

                    for (double[] point : decodePoly(jPolyline.optString("points", ""))) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }

        return routes;
    }

    /**
     * Decodes Google's encoded polyline format (1e-5 degrees).
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0;
        int length = encoded.length();
        int lat = 0;
        int lng = 0;

        while (index < length) {
            int b;
            int shift = 0;
            int result = 0;

            do {
                if (index >= length)
                    return poly;
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;

            do {
                if (index >= length)
                    return poly;
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }

        return poly;
    }
}
