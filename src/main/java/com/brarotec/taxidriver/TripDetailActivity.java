/*
 * Shows one finished trip passed in through the launching Intent: driver and plate, start and end
 * addresses and times, total amount, non-zero extra charges, wallet balance and a QR code of the
 * trip GUID. onCreate fills the views from the Trip parcel, then asks the map fragment for its
 * map. onMapReady stores the map and calls drawRoute, which plots the trip points as coloured
 * polylines with start and end markers. The trip field is shared by all of these steps, so it is
 * read from the Intent before any of them run. Buttons move the map, show or hide the QR card, and
 * open a bottom dialog listing the extra-charge edit history.
 */
package com.brarotec.taxidriver;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.Trip;
import com.brarotec.kilometertaxi.remote.TripChargesDetail;
import com.brarotec.kilometertaxi.remote.TripDetail;
import com.brarotec.kilometertaxi.remote.dao.TmsExtraChargeEditHistory;
import com.brarotec.taxidriver.adapter.ExtraChargeEditHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that route drawing waits until the map instance exists.
 */
public class TripDetailActivity extends BaseActivity implements OnMapReadyCallback {

    TextView topTextView, totalAmountTextView, tvDriverName, tvPlateNo,
            textViewDollar, tvPointBalance,driverIdTextView,
            startAddressTextView, endAddressTextView, startTimeTextView,
            endTimeTextView, textViewDriverId;
    GifImageView btnHideMap, btnClose, btnWarning;
    ImageView ivQrCode, btnViewMap, btnQrCode;
    CardView cardView;
    LinearLayout mapLayout;
    private GoogleMap mMap;
    Trip trip;
    private List<Polyline> polyLines = null;
    Guideline guideline2, glh65;
    ConstraintLayout extraChargeLayout;
    MaterialCardView cvQrCode;
    /**
     * Built by showEditHistoryDialog on its first call and reused after that; null means it has
     * not been built yet.
     */
    Dialog editHistoryDialog = null;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);

        textViewDriverId = findViewById(R.id.textViewDriverId);
        driverIdTextView = findViewById(R.id.driverIdTextView);
        tvDriverName = findViewById(R.id.tvDriverName);
        tvPlateNo = findViewById(R.id.tvPlateNo);
        startAddressTextView = findViewById(R.id.startAddressTextView);
        endAddressTextView = findViewById(R.id.endAddressTextView);
        startTimeTextView = findViewById(R.id.startTimeTextView);
        endTimeTextView = findViewById(R.id.endTimeTextView);
        totalAmountTextView = findViewById(R.id.totalAmountTextView);
        btnViewMap = findViewById(R.id.btnViewMap);
        btnHideMap = findViewById(R.id.btnHideMap);
        cardView = findViewById(R.id.cardView);
        mapLayout = findViewById(R.id.mapLayout);
        cvQrCode = findViewById(R.id.cvQrCode);
        btnClose = findViewById(R.id.btnClose);
        btnQrCode = findViewById(R.id.btnQrCode);
        ivQrCode = findViewById(R.id.ivQrCode);
        extraChargeLayout = findViewById(R.id.extraChargeLayout);
        guideline2 = findViewById(R.id.guideline2);
        glh65 = findViewById(R.id.glh65);
        topTextView = findViewById(R.id.topTextView);
        textViewDollar = findViewById(R.id.textViewDollar);
        tvPointBalance = findViewById(R.id.tvPointBalance);
        btnWarning = findViewById(R.id.btnWarning);

        // The Trip arrives as a Parcelable keyed by the simple class name, so the launcher must
        // put extras on the Intent or getExtras() returns nothing to read from.
        trip = getIntent().getExtras().getParcelable(Trip.class.getSimpleName());

        if (trip != null) {

            // A group driver ID, when present, is shown in place of the plain driver ID.
            if (CommonHelper.isNullOrEmpty(trip.getGroupDriverId())) {
                driverIdTextView.setText(trip.getDriverId());
            } else {
                driverIdTextView.setText(trip.getGroupDriverId());
            }

            tvDriverName.setText(trip.getDriverName());
            tvPlateNo.setText(trip.getPlateNo());

            // Start and end addresses come from the first and last points in the list as received;
            // drawRoute sorts this same list later, in place. Reverse geocoding may throw, and the
            // catch lets the rest of the screen still fill.
            if (trip.getTripDetails().size() > 0) {
                try {
                    LatLng startLatLng = trip.getTripDetails().get(0).getLatLng();
                    LatLng endLatLng = trip.getTripDetails().get(trip.getTripDetails().size() - 1).getLatLng();
                    String startAddress = CommonHelper.getAddress(this, startLatLng.latitude, startLatLng.longitude);
                    String endAddress = CommonHelper.getAddress(this, endLatLng.latitude, endLatLng.longitude);
                    startAddressTextView.setText(startAddress);
                    endAddressTextView.setText(endAddress);
                } catch (Exception ex) {
                    // address lookup failed; leave the address fields empty
                }
            }

            startTimeTextView.setText(CommonHelper.getStringDateTime(trip.getTripStartTime()));
            endTimeTextView.setText(CommonHelper.getStringDateTime(trip.getTripEndTime()));
            int travelMinute = CommonHelper.getDiffMinutes(trip.getTripStartTime(), trip.getTripEndTime());
            int h = (travelMinute / 60);
            int m = (travelMinute % 60);
            int wh = (trip.getWaitingMinute() / 60);
            int wm = (trip.getWaitingMinute() % 60);
            totalAmountTextView.setText(CommonHelper.getNumberFormatString(trip.getTotalAmount()));
            // fillExtraCharge and generateQrCode both read trip and run once here, before the map
            // is ready.
            fillExtraCharge();
            generateQrCode(trip.getTripGuid());
            this.setPoint(trip.getWalletBalance());

            // The warning icon appears only when there is edit history to show.
            if (trip.getExtraChargeEditHistories().size() > 0) {
                btnWarning.setVisibility(View.VISIBLE);
            } else {
                btnWarning.setVisibility(View.GONE);
            }
        }

// Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // drawRoute is not called here but from onMapReady, because it draws on mMap, which is
        // only set there.
        mapFragment.getMapAsync(this);

        btnViewMap.setOnClickListener(v -> {
        });

        // Hides the QR card and flips the map's top anchor. If the map is not below topTextView,
        // it moves there and grows upward over the card; the next press anchors it below cardView
        // again.
        btnHideMap.setOnClickListener(v -> {
            cvQrCode.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams)mapLayout.getLayoutParams();

            if(param.topToBottom != topTextView.getId()){
                param.topToBottom = topTextView.getId();
            } else {
                param.topToBottom = findViewById(R.id.cardView).getId();
            }
            mapLayout.setLayoutParams(param);
        });

        btnQrCode.setOnClickListener(v -> {
            cvQrCode.setVisibility(View.VISIBLE);
        });

        btnClose.setOnClickListener(v -> {
            cvQrCode.setVisibility(View.GONE);
        });

        btnWarning.setOnClickListener(v -> {
            // Passes the same list every time; the dialog keeps the list it was built with on its
            // first call.
            showEditHistoryDialog(trip.getExtraChargeEditHistories());
        });
    }

    /**
     * A null balance hides both the amount and the currency symbol. Otherwise the amount is
     * formatted, then compared with the minimum threshold from the app's TMS settings and after
     * that with the notify threshold. A balance at or under the minimum takes the first branch
     * even when it is also under the notify level.
     */
    void setPoint(Double balance) {
        if (balance == null) {
            tvPointBalance.setVisibility(View.GONE);
            textViewDollar.setVisibility(View.GONE);
        } else {
            tvPointBalance.setText(CommonHelper.getCurrencyFormatString(balance));
            if (app.getTmsSetting().getMinWalletBalance() >= balance) {
                tvPointBalance.setTextColor(getColor(R.color.onBackground));
                textViewDollar.setTextColor(getColor(R.color.onBackground));
            } else if (app.getTmsSetting().getNotifyWalletBalance() >= balance) {
                tvPointBalance.setTextColor(getColor(R.color.onBackground));
                textViewDollar.setTextColor(getColor(R.color.onBackground));
            } else {
                tvPointBalance.setTextColor(getColor(R.color.onBackground));
                textViewDollar.setTextColor(getColor(R.color.onBackground));
            }
        }
    }

    /**
     * Adds a value view and a label view for each charge into extraChargeLayout, stacked in
     * TripChargesDetail's natural order. top starts as the layout itself, so the first row sits at
     * the layout's top and each later row hangs below the previous value view. Charges of zero or
     * less are skipped without breaking the chain: amounts 5, 0, 3 give two rows, the second
     * directly below the first.
     */
    void fillExtraCharge() {
        List<TripChargesDetail> list = trip.getTripChargesDetails();
        // Sorts the trip's own list in place.
        Collections.sort(list);
        View top = extraChargeLayout;

        for (TripChargesDetail item : list) {
            if (item.getAmount() <= 0) {
                continue;
            }

            top = this.getValueTextView(top.getId(), item.getAmount());
            // The label is built against the new value view's ID so that it lines up with that
            // row.
            TextView childView = this.getLabelTextView(top.getId(), item.getName());
            extraChargeLayout.addView(top);
            extraChargeLayout.addView(childView);
        }
    }

    /**
     * Builds the right-aligned value cell. Its top margin and end margin both take
     * driverIdTextView's start margin. It is pinned to the layout's top when topId is the layout,
     * which is the first row, and below the previous value view otherwise.
     */
    TextView getValueTextView(int topId, double amount) {
        TextView valueView = new TextView(this);
        // generateViewId gives the runtime ID that the next row's constraint will point at.
        valueView.setId(View.generateViewId());
        valueView.setText(CommonHelper.getNumberFormatString(amount));

        ConstraintLayout.LayoutParams param =
                new Constraints.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);

        param.endToEnd = extraChargeLayout.getId();

        if (extraChargeLayout.getId() == topId) {
            param.topToTop = topId;
        } else {
            param.topToBottom = topId;
        }

        int margin = ((ConstraintLayout.LayoutParams) driverIdTextView.getLayoutParams()).getMarginStart();
        param.setMargins(0, margin, margin, 0);
        valueView.setLayoutParams(param);

        return valueView;
    }

    /**
     * Builds the label cell, pinned to the layout's start and centred on its value view by tying
     * both its top and its bottom to topId. The name match ignores case, and "travel" is tested
     * first. A name containing travel gets the total km; one containing wait gets the waiting time
     * as hh:mm, so 75 waiting minutes shows (01:15).
     */
    TextView getLabelTextView(int topId, String name) {
        TextView labelView = new TextView(this);
        labelView.setId(View.generateViewId());

        if (name.toLowerCase().contains("travel")) {
            labelView.setText(name + " (" + CommonHelper.getCurrencyFormatString(trip.getTotalKm()) + "km)");
        } else if (name.toLowerCase().contains("wait")) {
            labelView.setText(name + " (" + String.format("%02d:%02d", (trip.getWaitingMinute() / 60), (trip.getWaitingMinute() % 60)) + ")");
        } else {
            labelView.setText(name);
        }

        ConstraintLayout.LayoutParams param =
                new Constraints.LayoutParams(
                        Constraints.LayoutParams.WRAP_CONTENT,
                        Constraints.LayoutParams.WRAP_CONTENT);

        param.startToStart = extraChargeLayout.getId();
        param.topToTop = topId;
        param.bottomToBottom = topId;
        // Takes textViewDriverId's start margin so the labels share its indent.
        param.setMarginStart(((ConstraintLayout.LayoutParams) textViewDriverId.getLayoutParams()).getMarginStart());
        labelView.setLayoutParams(param);
        return labelView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.trip_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The Up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Splits the sorted points into runs of the same state and draws each run as its own 15-pixel
     * polyline. Waiting points use the yellow resource, paused points blue and all others black;
     * waiting is checked before pause. Any exception, including one raised by the map, is shown as
     * a long toast.
     */
    void drawRoute() {

        try {

            // With no points there is nothing to draw, and the get(0) calls below would fail.
            if (this.trip.getTripDetails().size() < 1) return;

            List<TripDetail> list = this.trip.getTripDetails();
            List<LatLng> allLatLngList = new ArrayList<>();

            // Sorted in place by TripDetail's natural ordering, so the trip's list stays sorted
            // afterwards.
            Collections.sort(list);

            LatLng firstLatLng = new LatLng(list.get(0).getLatLng().latitude, list.get(0).getLatLng().longitude);
            CameraUpdateFactory.newLatLng(firstLatLng);
            CameraUpdateFactory.zoomTo(16);


            int active = getResources().getColor(com.ktm.driver.R.color.black);
            int pause = getResources().getColor(com.ktm.driver.R.color.blue);
            int wait = getResources().getColor(com.ktm.driver.R.color.yellow);

            // 0 means no point has been seen yet, so the first point never closes a run.
            int lastColor = 0;
            List<LatLng> latLngList = new ArrayList<>();

            for (TripDetail item : list) {
                int currentColor;

                if (item.isWaiting()) {
                    currentColor = wait;
                } else if (item.isTripPause()) {
                    currentColor = pause;
                } else {
                    currentColor = active;
                }

                // On a state change, the changing point is added to the old run before that run is
                // drawn, so runs meet without a gap; the same point then starts the new run.
                // Example: A and B active, then C and D waiting, draws black A-B-C and then yellow
                // C-D.
                if (lastColor != 0 && lastColor != currentColor) {
                    latLngList.add(item.getLatLng());
                    mMap.addPolyline(new PolylineOptions().addAll(latLngList).width(15).color(lastColor));
                    latLngList.clear();
                }

                latLngList.add(item.getLatLng());
                allLatLngList.add(item.getLatLng());
                lastColor = currentColor;
            }

            // Draws the last run, which the loop itself never closes.
            mMap.addPolyline(new PolylineOptions().addAll(latLngList).width(15).color(lastColor));

            int size = allLatLngList.size();
            LatLng startPoint = allLatLngList.get(0);
            LatLng endPoint = allLatLngList.get(size - 1);

            MarkerOptions startPosition = new MarkerOptions();
            startPosition.position(startPoint);
            startPosition.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_marker));
            startPosition.anchor(0.5f, 0.5f); //change anchor
            mMap.addMarker(startPosition);

            MarkerOptions endPosition = new MarkerOptions();
            endPosition.position(endPoint);
            endPosition.icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car));
            endPosition.anchor(0.5f, 0.5f); //change anchor
            mMap.addMarker(endPosition);

            // The camera is fitted to the start and end points only, not to every point of the
            // route.
            this.cameraUpdate(startPosition.getPosition(), endPosition.getPosition());

        } catch (Exception ex) {
            showLongToast(ex.getMessage());
        }
    }

    /**
     * Builds the smallest bounds holding every given point and animates to it, sized for a
     * 400x400-pixel area with no padding. Does nothing when no points are given or before the map
     * is set.
     */
    void cameraUpdate(LatLng... args) {

        if (args.length > 0 && mMap != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : args) {
                builder.include(latLng);
            }
            LatLngBounds bounds = builder.build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 400, 400, 0);
            mMap.animateCamera(cameraUpdate);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is set before drawRoute because drawRoute draws on it.
        mMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        drawRoute();
    }

    /**
     * Encodes the UUID's string form as a 200x200 QR bit matrix, turns it into a Bitmap and shows
     * it in ivQrCode, inside the card that btnQrCode reveals. Encoding errors appear as a long
     * toast.
     */
    void generateQrCode(UUID data) {
        MultiFormatWriter mMultiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix mBitMatrix = mMultiFormatWriter.encode(data.toString(), BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder mBarcodeEncoder = new BarcodeEncoder();
            Bitmap mBitmap = mBarcodeEncoder.createBitmap(mBitMatrix);
            ivQrCode.setImageBitmap(mBitmap);
        } catch (Exception ex) {
            showLongToast(ex.getMessage());
        }
    }

    /**
     * An empty list returns without showing anything. The dialog, its RecyclerView and its adapter
     * are built only on the first call; later calls show the same dialog again with that first
     * list.
     */
    void showEditHistoryDialog(List<TmsExtraChargeEditHistory> list) {

        if(list.size() == 0){
            return;
        }

        if (this.editHistoryDialog == null) {
            this.editHistoryDialog = new Dialog(this);
            this.editHistoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.editHistoryDialog.setContentView(R.layout.extra_charge_edit_history_layout);
            recyclerView = this.editHistoryDialog.findViewById(R.id.recyclerView);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutManager);
            ExtraChargeEditHistoryAdapter adapter = new ExtraChargeEditHistoryAdapter(list, this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // A full-width sheet sized to its content.
            editHistoryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The transparent window background leaves only the layout's own drawing visible; the
            // dialog slides with DialogAnimation and sits at the bottom of the screen.
            editHistoryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            editHistoryDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            editHistoryDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        editHistoryDialog.show();
    }
    /**
     * The BaseActivity callbacks below have nothing to do here, since this screen's code sends no
     * service request.
     */
    @Override
    public void apiResult(int requestId, Response response) throws Exception {
    }

    @Override
    protected void callbackPermission(boolean granted, String permissionName, int requestId) {
    }

    @Override
    public void onSuccess(int requestId, Object returnObject) {
    }

}
