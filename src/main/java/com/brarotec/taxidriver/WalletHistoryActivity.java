/*
 * Paged list of one driver's wallet requests within a date range. loadData asks for page
 * currentPageIndex. apiResult appends the rows, records whether another page exists and sets the
 * next index. The scroll listener loads the next page once the last row is fully visible.
 * isLoading stops overlapping page requests: loadData sets it, and a reply or an error clears it.
 * Choosing a new range resets the page, empties the list and loads again.
 */
package com.brarotec.taxidriver;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.WalletRequest;
import com.brarotec.kilometertaxi.remote.dao.WalletRequestDto;
import com.brarotec.taxidriver.adapter.WalletRequestAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class WalletHistoryActivity extends BaseActivity {

    MaterialTextView tvFromDate, tvToDate;
    private WalletRequestAdapter adapter;
    List<WalletRequest> list;
    Driver driver;
    Date fromDate, toDate;
    /**
     * hasNextPage starts true so the first scroll can load; each reply then updates it.
     */
    boolean isLoading, hasNextPage = true;
    /**
     * Index of the next page to ask for, 0 at first.
     */
    int currentPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);

        // The caller must pass a Driver as a Serializable extra keyed by its simple class name;
        // without it, getName throws.
        driver = (Driver) getIntent().getSerializableExtra(Driver.class.getSimpleName());
        setTitle(driver.getName());

        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        list = new ArrayList<>();
        // The adapter reads the same list that apiResult appends to.
        adapter = new WalletRequestAdapter(list, this, app);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.cardViewDate).setOnClickListener(v -> showDateRangePicker());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With 20 rows, this fires when row 19 is fully shown. With no rows, both sides
                // are -1 (RecyclerView.NO_POSITION), so the check also passes. The cast requires a
                // LinearLayoutManager on the view.
                if (!isLoading && hasNextPage
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                    loadData();
                }
            }
        });

        Date current = new Date();
        setDateRange(CommonHelper.getFirstDateOfMonth(current), CommonHelper.getDate(current));
        // First page for the default range.
        loadData();
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        ApiResponse<List<WalletRequest>> apiResponse = (ApiResponse<List<WalletRequest>>) response.body();
        if (!apiResponse.isSuccess()) {
            apiError(requestId, apiResponse.getMessage());
            return;
        }
        // Appends, because each reply is one more page; a range change empties the list first.
        list.addAll(apiResponse.getResultObject());
        adapter.notifyDataSetChanged();
        hasNextPage = apiResponse.isHasNextPage();
        // A reply for page 0 makes the next request page 1.
        currentPageIndex = apiResponse.getPageIndex() + 1;
        // Cleared last, so scroll events wait until this page is in the list.
        isLoading = false;
    }

    @Override
    public void apiError(int requestId, String message) {
        // Cleared on error too, so a later scroll can retry the same page.
        isLoading = false;
        super.apiError(requestId, message);
    }

    void setDateRange(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        tvFromDate.setText(CommonHelper.getStringDate(fromDate, "dd-MMM-yyyy"));
        tvToDate.setText(CommonHelper.getStringDate(toDate, "dd-MMM-yyyy"));
    }

    void showDateRangePicker() {
        CommonHelper.pickDateRange(this, fromDate, toDate, (from, to) -> {
            setDateRange(from, to);
            // loadData is called directly, so an old hasNextPage of false does not block the new
            // range's first page; its reply resets the flag.
            currentPageIndex = 0;
            list.clear();
            adapter.notifyDataSetChanged();
            loadData();
        });
    }

    private void loadData() {
        WalletRequestDto dto = new WalletRequestDto();
        dto.setDriverGuid(driver.getDriverGuid());
        dto.setFromDate(fromDate);
        dto.setToDate(toDate);
        dto.setPageIndex(currentPageIndex);
        new TmsService(app, this).getWalletRequestForUser(dto, true);
        // Set after sending, so scroll events skip loading until apiResult or apiError clears it.
        isLoading = true;
    }
}
