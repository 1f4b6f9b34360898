/*
 * Lets the user place a pick-up and a drop-off marker on a map centred on the device's last known
 * location, then fetches a route between them and draws it as a red line. Start-up runs in a fixed
 * order: the permission check, then initMap for the last location, then the map fragment calling
 * onMapReady, which installs the click and drag listeners. The price button calls drawRoute, which
 * chains two background tasks. DownloadTask fetches the directions JSON through downloadUrl, and
 * ParserTask turns it into point lists that are drawn on the UI thread. The markers list and
 * mPolyline are shared by the map listeners and the route tasks.
 */
package com.brarotec.taxidriver;

import android.Manifest;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DirectionsJSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class CheckPriceActivity extends BaseActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    Location currentLocation;
    FusedLocationProviderClient fusedClient;
    /**
     * Holds at most two markers in tap order. Index 0 is the pick-up point and index 1 the
     * drop-off point, and drawRoute reads them by these indexes.
     */
    List<Marker> markers;
    /**
     * The route line currently on the map, kept so that a new route replaces the previous one
     * instead of being drawn over it.
     */
    private Polyline mPolyline;
    /**
     * Made visible by the map click handler only when the drop-off marker is placed.
     */
    private Button checkPriceButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_price);

        checkPriceButton = findViewById(R.id.checkPriceButton);

        // Created before the permission request and the map set-up, so the map listeners always
        // find a list.
        this.markers = new ArrayList<>();
        // Both location permissions are requested on start. The map is only set up, through
        // initMap, once both are granted. A permanent denial opens the app settings and
        // closes this screen.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if(report.areAllPermissionsGranted()){
                            initMap();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showAlertDialog("Request Permission!", "App need this permission LOCATION ACCESS. Please press allow button!", (dialog, which) -> {
                                openApplicationSettings();
                                dialog.dismiss();
                                finish();
                            });
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing at once, without showing a rationale, lets the system
                        // permission dialog appear directly.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();

        // Route drawing relies on two markers existing, which holds once this button has been made
        // visible.
        checkPriceButton.setOnClickListener(view -> {
            drawRoute();
        });
    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int requestCode) {
        if (isGranted) {
            if (requestCode == 99) {
                requestPermission(98, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            } else if (requestCode == 98) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    initMap();
                }else{
                    initMap();
                }
            } else if (requestCode == 100) {
                initMap();
            }
        } else {
            showAlertDialog("Request Permission!", "App need this permission " + permission + ". Please press allow button!", (dialog, which) -> {
                openApplicationSettings();
                dialog.dismiss();
                finish();
            });
        }
    }

    @Override
    public void apiResult(int requestCode, Response response) throws Exception {

    }

    @Override
    public void onSuccess(int requestCode, Object object) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // This is reached only after initMap stored a non-null last location, so
        // currentLocation is set here. The camera centres on it at zoom 16.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(),
                        currentLocation.getLongitude()),16);

        mMap.animateCamera(center);
        // Showing the device location needs the location permission, which was granted before
        // initMap could bring the map here.
        mMap.setMyLocationEnabled(true);
        // Each tap adds one marker until two exist, and later taps are ignored. The first tap
        // makes a green PICK UP pin, and the second a red DROP OFF pin that also reveals the price
        // button. Both are draggable so the user can move them afterwards.
        googleMap.setOnMapClickListener(latLng -> {
            if(markers.size() != 2) {
                // Only list sizes 0 and 1 reach this point, so both defaults are overwritten by
                // one of the branches below.
                int drawable =0;
                String title="";
                if(markers.size() == 0) {
                    drawable = com.ktm.driver.R.drawable.ic_pin_green;
                    title="PICK UP";
                } else if(markers.size() == 1) {
                    checkPriceButton.setVisibility(View.VISIBLE);
                    drawable = com.ktm.driver.R.drawable.ic_pin_red;
                    title="DROP OFF";
                }

                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .title(title)
                        .icon(BitmapDescriptorFactory.fromResource(drawable))
                        .draggable(true);
                Marker marker = googleMap.addMarker(markerOptions);

                markers.add(marker);
            }
        });
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker draggedMarker) {
            }

            @Override
            public void onMarkerDragEnd(Marker draggedMarker) {
                for (Marker marker: markers) {
                    if(marker.getId().equals(draggedMarker.getId())) {
                        marker.setPosition(draggedMarker.getPosition());
                        break;
                    }
                }
            }

            @Override
            public void onMarkerDragStart(Marker draggedMarker) {
            }
        });
    }

    /**
     * Uses index 0 as the origin and index 1 as the destination. The URL is put in a one-element
     * array because AsyncTask.execute takes varargs. The line appears later, once both background
     * tasks finish.
     */
    private void drawRoute() {
        String url[] = new String[1];
        url[0] = getDirectionsUrl(markers.get(0).getPosition(), markers.get(1).getPosition());
        DownloadTask downloadTask = new DownloadTask();
        // Start downloading json data from Google Directions API
        downloadTask.execute(url);
    }



    /**
     * Asks the fused location provider for the last known location and requests the map only once
     * one is available. When the provider returns null, nothing further happens and onMapReady is
     * not reached from here.
     */
    void initMap(){
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        fusedClient.getLastLocation().addOnSuccessListener(location -> {
            if(location != null) {
                currentLocation = location;
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                // currentLocation is stored before this call because onMapReady reads it as soon
                // as the map is delivered.
                mapFragment.getMapAsync(this);
            }
        });
    }

    /**
     * Builds the request as the base URL, then "json", then "?", then the origin, destination and
     * key parameters joined by "&". Coordinates use Java's default double text, so an origin of
     * latitude 1.5 and longitude 2.25 becomes origin=1.5,2.25.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

            // Origin of route
            String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

            // Destination of route
            String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

            // Building the parameters to the web service
            String parameters = str_origin + "&" + str_dest + "&" + "key=" + getString(R.string.google_maps_key);

            // Output format
            String output = "json";

            // Building the url to the web service
            String url = getString(R.string.directions_base_url) + output + "?" + parameters;

            return url;
        }
    /**
     * Runs the HTTP request off the main thread and hands the body to ParserTask. On any error an
     * empty string is passed on. Parsing that string fails, routes come back null, and the user
     * sees the "No route is found" toast.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                data = downloadUrl(url[0]);
                Log.d("DownloadTask", "DownloadTask : " + data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A new ParserTask is created for each result because an AsyncTask instance can be
            // executed only once.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /** A class to parse the Google Directions in JSON format */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            // Each route builds a fresh lineOptions, so after the loop only the last route in the
            // list is drawn. With no routes it stays null and the toast below is shown.
            PolylineOptions lineOptions = null;
            // Traversing through all the routes; result is null when parsing failed
            for (int i = 0; result != null && i < result.size(); i++) {
                ArrayList<LatLng> points = new ArrayList<>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Latitude and longitude arrive as strings in the point map and are parsed to
                    // doubles here.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                lineOptions.width(8);
                lineOptions.color(Color.RED);
            }

            if(lineOptions!=null) {
                // The previous line is removed first so that only one route is ever on the map.
                if (mPolyline != null) {
                    mPolyline.remove();
                }
                mPolyline = mMap.addPolyline(lineOptions);
            }else {
                showLongToast("No route is found");
            }
        }
    }
    /**
     * Reads the whole response body line by line and joins the lines without separators; for JSON,
     * line breaks are only whitespace. Any error while connecting or reading is logged and leaves
     * the result as an empty string. The stream and the connection are released in the finally
     * block.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            Log.d("Exception while reading url", e.toString());
        }finally{
            if (iStream != null)
                iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }
}
