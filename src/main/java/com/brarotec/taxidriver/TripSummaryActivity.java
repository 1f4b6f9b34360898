/*
 * Lets the driver choose a date range and a time-of-day window, then loads wallet trip summaries
 * for the first group into a list. initUI looks up the views, binds the adapter to the list field,
 * wires the listeners and sets today's dates and the starting slider labels. A date pick or the
 * View button calls loadSummaryData, which empties the list and sends the request; apiResult later
 * fills the same list. The time window travels as strings held in the tags of the two time text
 * views, which setSliderValue rewrites on every slider change.
 */
package com.brarotec.taxidriver;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TmsDriverWalletSummaryDto;
import com.brarotec.taxidriver.adapter.TripSummaryAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class TripSummaryActivity extends BaseActivity {

    LinearLayout btnBack, btnDate;
    RangeSlider rsTime;
    RecyclerView recyclerView;
    List<TmsDriverWalletSummaryDto> list;
    private TripSummaryAdapter adapter;
    Date fromDate, toDate;
    MaterialButton btnView;
    MaterialTextView tvFromTime, tvToTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setFullScreen();
        this.hideActionBar();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_trip_summary);
        initUI();
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        // 161: driver trip summary request
        if (requestId == ServiceRequest.getTripSummary) {
            // On success the result object is taken as the list of summary rows; that cast is
            // unchecked.
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                // The result replaces the rows, so answers to two quick requests are not both
                // shown.
                List<TmsDriverWalletSummaryDto> list = (List<TmsDriverWalletSummaryDto>) apiResponse.getResultObject();
                // Clears and refills the list the adapter already holds instead of replacing the
                // field, so the adapter keeps seeing the same instance.
                this.list.clear();
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
            } else{
                // Failures go to apiError, which here only passes them on to BaseActivity.
                this.apiError(requestId, apiResponse.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        super.apiError(requestId, message);
    }

    void initUI() {
        btnBack = findViewById(R.id.btnBack);
        btnDate = findViewById(R.id.btnDate);
        rsTime = findViewById(R.id.rsTime);
        tvFromTime = findViewById(R.id.tvFromTime);
        tvToTime = findViewById(R.id.tvToTime);
        recyclerView = findViewById(R.id.recyclerView);
        btnView = findViewById(R.id.btnView);

        // The adapter must exist before any listener can run loadSummaryData, which clears it.
        this.initAdapter();
        this.initListener();
        btnDate.setTag(CommonHelper.getDate(new Date()));
        // Sets the time labels and tags from the slider's starting thumbs, so loadSummaryData
        // finds non-null tags.
        this.setSliderValue(rsTime);
        // Both dates start as today, through CommonHelper.getDate.
        this.fromDate = CommonHelper.getDate(new Date());
        this.toDate = CommonHelper.getDate(new Date());
    }

    void initAdapter(){
        list = new ArrayList<>();
        adapter = new TripSummaryAdapter(list, this);
        recyclerView.setAdapter(adapter);
    }

    void initListener() {
        btnBack.setOnClickListener(v -> {
            finish();
        });

        btnDate.setOnClickListener(v -> {
            this.showDateRangePicker(this.fromDate, this.toDate);
        });

        // Thumb labels use the same 12-hour format as the two text views.
        rsTime.setLabelFormatter(value -> {
            return this.getFormattedValue(value);
        });

        rsTime.addOnChangeListener((slider, value, fromUser) -> {
            setSliderValue(slider);
        });

        btnView.setOnClickListener(v -> {
            this.loadSummaryData();
        });
    }

    /**
     * Shows a single-date picker set to date. The picked value, in epoch milliseconds, is stored
     * as a Date in btnDate's tag before the data reloads.
     */
    void showDatePicker(Date date) {
        // Create date picker
        MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("From Date")
                .setSelection(date.getTime())
                .build();
        datePicker.addOnPositiveButtonClickListener(aLong -> {
            btnDate.setTag(new Date(aLong));
            this.loadSummaryData();
        });
        datePicker.show(getSupportFragmentManager(), "Date");
    }

    /**
     * The starting dates go through CommonHelper.addTimeZoneOffset before reaching the picker,
     * which works in UTC milliseconds; the picked pair is stored exactly as returned.
     */
    void showDateRangePicker(Date fromDate, Date toDate) {
        MaterialDatePicker<Pair<Long, Long>> picker =
                MaterialDatePicker.Builder.dateRangePicker()
                        .setSelection(new Pair<>(CommonHelper.addTimeZoneOffset(fromDate), CommonHelper.addTimeZoneOffset(toDate)))
                        .build();

        picker.addOnPositiveButtonClickListener(selection -> {
            this.fromDate = new Date(selection.first);
            this.toDate = new Date(selection.second);
            this.loadSummaryData();
        });

        picker.show(getSupportFragmentManager(), "Date Range Picker");
    }

    /**
     * The display text comes from getFormattedValue, while the tags hold the raw value with the
     * dot swapped for a colon: a thumb at 8.5 shows 08:50AM and is tagged 8:5.
     */
    void setSliderValue(RangeSlider slider){
        String first, second;
        first = this.getFormattedValue(slider.getValues().get(0));
        second = this.getFormattedValue(slider.getValues().get(1));

        tvFromTime.setTag(Float.toString(slider.getValues().get(0)).replace('.', ':'));
        tvToTime.setTag(Float.toString(slider.getValues().get(1)).replace('.', ':'));

        tvFromTime.setText(first);
        tvToTime.setText(second);
    }

    /**
     * Treats the integer part as the hour and a single fractional digit as tens of minutes, then
     * converts to 12-hour form. 13.5 becomes 13:5, then minutes 50 and hour 1, giving 01:50PM;
     * 12.0 stays 12:00PM and 0.0 gives 00:00AM. The else branch supplies 00 minutes when the
     * string has no fractional part.
     */
    String getFormattedValue(float value){
        String result;
        String[] parts = Float.toString(value).replace('.', ':').split(":");

        if(parts.length > 1){
            parts[1] = String.format("%s0", Integer.parseInt(parts[1]));
        } else{
            parts = new String[]{parts[0], "00"};
        }

        int hour = Integer.parseInt(parts[0]);

        if(hour > 11) {
            hour = hour > 12 ? (hour - 12) : hour;
            result = String.format("%02d:%sPM", hour, parts[1]);
        } else{
            result = String.format("%02d:%sAM", hour, parts[1]);
        }

        return result;
    }

    /**
     * Clears the current rows first, while the request runs. The request always uses the first
     * group, so app.getGroups() must not be empty here.
     */
    private void loadSummaryData() {
        this.clearCurrentRecycleViewData();
        // The times are the raw tags written by setSliderValue, not the displayed text.
        String fromTime = (String)tvFromTime.getTag();
        String toTime = (String)tvToTime.getTag();
        GroupDto groupDto = this.app.getGroups().get(0);
        new TmsService(this.app, this).getDriverTripSummary(groupDto.getGroupGuid(), this.fromDate, this.toDate, fromTime, toTime);
    }

    private void clearCurrentRecycleViewData(){
        this.list.clear();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void callbackPermission(boolean granted, String permissionName, int requestId) {

    }

    @Override
    public void onSuccess(int requestId, Object returnObject) {

    }

}
