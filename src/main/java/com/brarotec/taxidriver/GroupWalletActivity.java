/*
 * Shows a driver group's wallet: balance and member count, totals for a date range, one row per
 * driver, and a dialog of one driver's trips. The requests are chained. onCreate asks for the
 * balance, the balance reply starts the range summary, and the summary reply asks for the
 * per-driver list. Tapping a driver asks for that driver's trips. groupGuid, fromDate and toDate
 * are shared by every request. Picking a new range reruns the chain from the summary step, and the
 * balance is not reloaded.
 */
package com.brarotec.taxidriver;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.GroupWalletDetailRequestDto;
import com.brarotec.kilometertaxi.remote.dao.GroupWalletSummary;
import com.brarotec.kilometertaxi.remote.dao.TmsDriverWalletSummaryDto;
import com.brarotec.kilometertaxi.remote.dao.TmsGroupWalletDetail;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

public class GroupWalletActivity extends BaseActivity {

    TextView tvBalance, tvTotalMember, tvFromDate, tvToDate, tvTopUp, tvTotalTrip, tvTotalIncome, tvTotalCommission;
    LinearLayout layoutItems;
    /**
     * Read once from the intent and sent with every request.
     */
    UUID groupGuid;
    /**
     * The current range, sent with the summary, per-driver and trip requests.
     */
    Date fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_wallet);

        // The caller must pass GroupGuid as a UUID string. A missing or malformed value makes
        // UUID.fromString throw, and the screen does not open.
        groupGuid = UUID.fromString(getIntent().getStringExtra("GroupGuid"));
        setTitle(getIntent().getStringExtra("GroupName"));

        tvBalance = findViewById(R.id.tvBalance);
        tvTotalMember = findViewById(R.id.tvTotalMember);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvTopUp = findViewById(R.id.tvTopUp);
        tvTotalTrip = findViewById(R.id.tvTotalTrip);
        tvTotalIncome = findViewById(R.id.tvTotalIncome);
        tvTotalCommission = findViewById(R.id.tvTotalCommission);
        layoutItems = findViewById(R.id.layoutItems);

        findViewById(R.id.cardViewDate).setOnClickListener(v -> showDateRangePicker());
        Date current = new Date();
        // Sets the default range before the first request, so the chained summary and detail
        // requests have dates.
        setDateRange(CommonHelper.getFirstDateOfMonth(current), CommonHelper.getDate(current));
        // Starts the chain with the balance and member count.
        new TmsService(app, this).getGroupWalletAmount(groupGuid);
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        ApiResponse<?> apiResponse = (ApiResponse<?>) response.body();
        if (!apiResponse.isSuccess()) {
            apiError(requestId, apiResponse.getMessage());
        } else if (requestId == ServiceRequest.getGroupWalletAmount) {
            GroupWalletSummary summary = (GroupWalletSummary) apiResponse.getResultObject();
            tvBalance.setText(CommonHelper.getCurrencyFormatString(summary.getWalletAmount()));
            tvTotalMember.setText(CommonHelper.getNumberFormatString(summary.getTotalMember()));
            // The range summary is loaded only after the balance reply.
            loadWalletSummary();
        } else if (requestId == ServiceRequest.getWalletSummaryByGroup) {
            GroupWalletSummary summary = (GroupWalletSummary) apiResponse.getResultObject();
            tvTopUp.setText(CommonHelper.getCurrencyFormatString(summary.getTotalTopUp()));
            tvTotalTrip.setText(CommonHelper.getNumberFormatString(summary.getTotalTrip()));
            tvTotalIncome.setText(CommonHelper.getCurrencyFormatString(summary.getTotalIncome()));
            tvTotalCommission.setText(CommonHelper.getCurrencyFormatString(summary.getTotalCommission()));
            // The per-driver request reads the current fromDate and toDate fields.
            new TmsService(app, this).getWalletSummaryDetailByGroup(groupGuid, fromDate, toDate);
        } else if (requestId == ServiceRequest.getWalletSummaryDetailByGroup) {
            fillDrivers((List<TmsDriverWalletSummaryDto>) apiResponse.getResultObject());
        } else if (requestId == ServiceRequest.getTripWalletDetailByDriverId) {
            // Trip list for the driver whose row was tapped.
            showTripWalletDetail((List<TmsGroupWalletDetail>) apiResponse.getResultObject());
        }
    }

    /**
     * Only stores and shows the dates; the caller decides whether to reload.
     */
    void setDateRange(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        tvFromDate.setText(CommonHelper.getStringDate(fromDate, "dd-MMM-yyyy"));
        tvToDate.setText(CommonHelper.getStringDate(toDate, "dd-MMM-yyyy"));
    }

    void showDateRangePicker() {
        // A new range reruns the summary, and its reply brings a fresh per-driver list.
        CommonHelper.pickDateRange(this, fromDate, toDate, (from, to) -> {
            setDateRange(from, to);
            loadWalletSummary();
        });
    }

    void fillDrivers(List<TmsDriverWalletSummaryDto> drivers) {
        // Removes old rows first so a reload does not duplicate drivers.
        layoutItems.removeAllViews();
        for (TmsDriverWalletSummaryDto dto : drivers) {
            View view = getLayoutInflater().inflate(R.layout.item_driver_income, layoutItems, false);
            ((TextView) view.findViewById(R.id.tvDriverId)).setText(dto.getDriverId());
            ((TextView) view.findViewById(R.id.tvDriverName)).setText(dto.getDriverName());
            ((TextView) view.findViewById(R.id.tvTotalTrip)).setText(CommonHelper.getNumberFormatString(dto.getTotalTrip()));
            ((TextView) view.findViewById(R.id.tvTotalIncome)).setText(CommonHelper.getCurrencyFormatString(dto.getTotalIncome()));
            ((TextView) view.findViewById(R.id.tvCommission)).setText(CommonHelper.getCurrencyFormatString(dto.getTotalCommission()));
            // A tap loads this driver's trips for the range current at tap time.
            view.setOnClickListener(v -> loadTripWalletDetail(dto));
            layoutItems.addView(view);
        }
    }

    void showTripWalletDetail(List<TmsGroupWalletDetail> details) {
        // One text line per trip. For trip 42 this gives "#42  " plus its start time, a line
        // break, then the formatted total and "  (-" with the formatted commission and ")".
        String[] rows = new String[details.size()];
        for (int i = 0; i < details.size(); i++) {
            TmsGroupWalletDetail detail = details.get(i);
            rows[i] = "#" + detail.getTripId() + "  "
                    + CommonHelper.getStringDateTime(detail.getTripStartTime()) + "\n"
                    + CommonHelper.getCurrencyFormatString(detail.getTotalAmount())
                    + "  (-" + CommonHelper.getCurrencyFormatString(detail.getCommission()) + ")";
        }
        // An empty list gives the title "No trips" and no rows. Rows have no click handler, so
        // only OK closes the dialog.
        new MaterialAlertDialogBuilder(this)
                .setTitle(details.size() == 0 ? "No trips" : "Trips")
                .setItems(rows, null)
                .setPositiveButton("OK", null)
                .show();
    }

    void loadWalletSummary() {
        new TmsService(app, this).getWalletSummaryByGroup(groupGuid, fromDate, toDate);
    }

    /**
     * Builds the request from the group, the tapped driver's guid and the current range.
     */
    void loadTripWalletDetail(TmsDriverWalletSummaryDto dto) {
        GroupWalletDetailRequestDto requestDto = new GroupWalletDetailRequestDto();
        requestDto.setGroupGuid(groupGuid);
        requestDto.setDriverGuid(dto.getDriverGuid());
        requestDto.setFromDate(fromDate);
        requestDto.setToDate(toDate);
        new TmsService(app, this).getTripWalletDetailByDriverId(requestDto);
    }
}
