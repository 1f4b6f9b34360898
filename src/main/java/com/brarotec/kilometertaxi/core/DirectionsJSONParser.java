/*
 * Turns a Directions API JSON reply into one list of points per route. Each point is a map with
 * "lat" and "lng" decimal strings. For each route, every leg's steps are decoded from their
 * encoded polylines and appended in order into a single flat path.
 */
package com.brarotec.kilometertaxi.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Reads a Directions API reply into "lat"/"lng" points per route. */
public class DirectionsJSONParser {

    /**
     * Throws JSONException when routes, legs, steps, polyline or points is missing. A reply with
     * an empty routes array returns an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");

        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");

            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");

                for (int k = 0; k < jSteps.length(); k++) {
                    String points = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");

                    for (double[] point : decodePoly(points)) {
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

    // Google's encoded polyline format: lat and lng deltas of 1e-5 degrees in turn.
    private List<double[]> decodePoly(String encoded) {
        List<Integer> deltas = new ArrayList<>();
        int result = 0;
        int shift = 0;

        for (int i = 0; i < encoded.length(); i++) {
            // Each character carries 5 data bits after subtracting 63. The bit 0x20 marks that
            // more chunks follow for the same value.
            int b = encoded.charAt(i) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;

            // A chunk below 0x20 ends the value. The accumulated bits are then zigzag-decoded:
            // result 3 has its low bit set and becomes ~(1) = -2, while result 4 becomes 2.
            if (b < 0x20) {
                deltas.add((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                result = 0;
                shift = 0;
            }
        }

        List<double[]> poly = new ArrayList<>();
        int lat = 0;
        int lng = 0;

        // Deltas alternate lat then lng and are summed into running totals. A trailing unpaired
        // delta is ignored. A total of 3850000 becomes 38.5 degrees.
        for (int i = 0; i + 1 < deltas.size(); i += 2) {
            lat += deltas.get(i);
            lng += deltas.get(i + 1);
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
