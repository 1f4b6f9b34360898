/*
 * Shows a paged list of self top-up records filtered by a date range and a search text. The paging
 * state (currentPageIndex, hasNextPage, isLoading) is shared by the scroll listener,
 * loadSelfTopUpList and apiResult. Each request sets isLoading, and each list reply appends its
 * items and advances the page. Scrolling to the last fully visible item then asks for the next
 * page. A new search, a new date range or a successful reject clears the list and reloads from
 * page 0. Tapping a record's picture fetches its URL and shows the image in a full-screen dialog
 * that is reused; a context menu on a pending record can reject it.
 */
package com.brarotec.taxidriver;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DownloadImage;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.SelfTopUp;
import com.brarotec.kilometertaxi.remote.dao.SelfTopUpRequest;
import com.brarotec.kilometertaxi.remote.enums.SelfTopUpStatus;
import com.brarotec.taxidriver.adapter.SelfTopUpAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Response;

public class SelfTopUpListActivity extends BaseActivity {
    /**
     * Blocks scroll-driven requests while a page is in flight.
     */
    boolean isLoading = false;
    /**
     * Taken from the last list reply; false stops further scroll-driven loads.
     */
    boolean hasNextPage = true;
    /**
     * Page index that the next request will ask for.
     */
    int currentPageIndex =0;
    String searchText = "";
    RecyclerView recyclerView;
    List<SelfTopUp> list;
    /**
     * Start of the filter range; it defaults to the first day of the current month and is replaced
     * by the picker.
     */
    Date firstDate;
    /**
     * End of the filter range; it defaults to the current date.
     */
    Date secondDate;
    MaterialDatePicker<Pair<Long,Long>> materialDatePicker;
    private SelfTopUpAdapter topUpAdapter;
    AdView adView;
    Dialog fullImageDialog;
    ImageView ivImage;
    GifImageView ivLoading;
    MaterialTextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_with_adbanner);

        setTitle("\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038");
        // The shared layout also holds a summary card and a scroll view that this list does not
        // use.
        findViewById(R.id.cardviewSummaryInfo).setVisibility(View.GONE);
        findViewById(R.id.scrollView).setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        list = new ArrayList<>();
        // The adapter is given this same list instance, so addAll and clear on it, followed by
        // notifyDataSetChanged, change what is shown.
        topUpAdapter = new SelfTopUpAdapter(list, this, app);
        recyclerView.setAdapter(topUpAdapter);
        Calendar calendarFirst = CommonHelper.getCurrentCalendarDate();
        // For example, if today is the 17th, the range starts on the 1st of this month and ends
        // today.
        calendarFirst.set(Calendar.DAY_OF_MONTH, 1);
        firstDate = calendarFirst.getTime();
        Calendar calendarSecond = CommonHelper.getCurrentCalendarDate();
        secondDate = calendarSecond.getTime();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    if ( hasNextPage) {
                        // A page is requested only when none is loading, more pages exist, and the
                        // last fully visible position equals list.size() - 1. For example, with 20
                        // items loaded, showing item 19 in full requests the next page. With an
                        // empty list both sides are -1 (RecyclerView.NO_POSITION), which also
                        // matches.
                        if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == list.size() - 1) {
                            loadSelfTopUpList();
                        }
                    }
                }
            }
        });

        // The adapter passes the tapped record's picture id; the URL comes back to apiResult as
        // getPictureUrl.
        topUpAdapter.setOnClickListener(pictureId -> {
            TmsService tmsService = new TmsService(app, this);
            tmsService.getPictureUrl(pictureId, 700);
        });
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        // Loads page 0 for the default range.
        loadSelfTopUpList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.trip_list_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Driver ID");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting always resets and reloads, even when the query has not changed.
                searchText = query;
                clearCurrentRecycleViewData();
                loadSelfTopUpList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text equal to the current search is ignored. Only a change to empty text
                // reloads, so clearing the box restores the full list, while non-empty text waits
                // for submit.
                if(searchText.equals(newText))
                    return false;
                if(CommonHelper.isNullOrEmpty(newText))
                {
                    searchText = newText;
                    clearCurrentRecycleViewData();
                    loadSelfTopUpList();
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        else if(itemId == R.id.filter)
        {
            showDatePickerPopUp();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // The menu item's group id is used as the adapter position of the record.
        SelfTopUp selfTopUp = topUpAdapter.getItem(item.getGroupId());
        // Records that are not pending consume the menu event without any action.
        if(selfTopUp.getStatusId() != (SelfTopUpStatus.Pending.getValue()))
            return true;

        if (item.getItemId() == 1) {

            return true;
        }
        else if (item.getItemId() == 2) {
            TmsService tmsService = new TmsService(app, this);
            // The reply is handled under rejectSelfTopUp in apiResult, which reloads the list on
            // success.
            tmsService.rejectSelfTopUp(selfTopUp.getSelfTopUpGuid(), app.getCurrentDriver().getDriverGuid());
            return true;
        }

        return super.onContextItemSelected(item);
    }
    private void showDatePickerPopUp() {
        // Both stored dates are moved one day later before being preselected. For example, a
        // stored date on the 1st is offered as the same clock time on the 2nd.
        long firstSelectedDate = getNextDayMilliseconds(firstDate);
        long secondSelectedDate = getNextDayMilliseconds(secondDate);
        materialDatePicker = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText("Select Date")
                .setSelection(Pair.create(firstSelectedDate, secondSelectedDate))
                .setTheme(com.ktm.driver.R.style.ThemeOverlay_MaterialComponents_MaterialCalendar)
                .build();

        materialDatePicker.show(getSupportFragmentManager(), "Tag_picker");
        // Only confirming the picker changes the range; cancelling keeps the old dates and list.
        materialDatePicker.addOnPositiveButtonClickListener(selection -> {
            // Formatting and then parsing with a day-month-year pattern drops the time of day, so
            // each stored date becomes the local midnight of its picked day.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String firstDateStr =sdf.format(selection.first);
            String secondDateStr =sdf.format(selection.second);
            try {
                firstDate = sdf.parse(firstDateStr);
            } catch (ParseException e) {
                // Parsing text that this same formatter produced is expected to succeed; a
                // ParseException is rethrown unchecked.
                throw new RuntimeException(e);
            }

            try {
                secondDate = sdf.parse(secondDateStr);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            // The new range applies from page 0.
            clearCurrentRecycleViewData();
            loadSelfTopUpList();
        });
    }
    @Override
    public void apiResult(int requestId, Response result) throws Exception {
        // 188: self top-up list page
        if(requestId == ServiceRequest.getSelfTopUpList)
        {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                // The result object is cast unchecked to a list of SelfTopUp records.
                List<SelfTopUp> items = (List<SelfTopUp>) response.getResultObject();
                list.addAll(items);
                topUpAdapter.notifyDataSetChanged();
                hasNextPage = response.isHasNextPage();
                // If the reply is page 2 and more pages exist, the next request asks for page 3.
                // On the last page the index stays the same, and hasNextPage being false stops
                // further requests.
                currentPageIndex = hasNextPage? response.getPageIndex()+1: response.getPageIndex();
            } else {
                showLongToast(response.getMessage());
            }
            // A failed page clears the flag too, so scrolling asks for it again.
            isLoading = false;
        }
        // 185: picture url
        else if(requestId == ServiceRequest.getPictureUrl)
        {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                String imageUrl = (String) response.getResultObject();
                // Opens the full-screen image dialog for the returned URL.
                showFullImageDialog(imageUrl);
            } else {
                apiError(requestId, response.getMessage());
            }
        }
        // 189: reject self top-up
        else if(requestId == ServiceRequest.rejectSelfTopUp)
        {
            ApiResponse response = (ApiResponse) result.body();
            if (response.isSuccess()) {
                // A successful reject reloads from page 0 so the record's new status shows.
                clearCurrentRecycleViewData();
                loadSelfTopUpList();
            } else {
                apiError(requestId, response.getMessage());
            }
        }
    }
    @Override
    public void apiError(int requestId, String result) {
        super.apiError(requestId, result);
    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    private void loadSelfTopUpList() {
        // Builds the request from the current filter and page state, so callers must update those
        // fields before calling.
        SelfTopUpRequest req = new SelfTopUpRequest();
        req.setFromDate(firstDate);
        req.setToDate(secondDate);
        req.setSearchQuery(searchText);
        req.setPageIndex(currentPageIndex);
        TmsService tmsService = new TmsService(app, this);
        tmsService.getSelfTopUpList(req);
        // The flag is set after dispatch; apiResult clears it when the list reply arrives.
        isLoading = true;
    }

    @Override
    protected void callbackPermission(boolean isGranted, String permissionName, int requestId) {

    }

    /**
     * Resets only the page index and the rows; hasNextPage and isLoading keep their values until
     * the next reply sets them.
     */
    private void clearCurrentRecycleViewData(){
        currentPageIndex = 0;
        list.clear();
        topUpAdapter.notifyDataSetChanged();
    }

    private long getNextDayMilliseconds(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls over month and year ends, so the last day of a month becomes the 1st
        // of the next month.
        calendar.add( Calendar.DATE,1);
        //Converts calendar time to milliseconds
        return calendar.getTimeInMillis();
    }
    protected void showFullImageDialog(String imageUrl) {
        // The dialog and its views are built on the first call only and reused after that, with
        // the views kept in fields.
        if (fullImageDialog == null) {
            fullImageDialog = new Dialog(this);
            fullImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fullImageDialog.setContentView(R.layout.dialog_full_page_image);
            fullImageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            fullImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            fullImageDialog.setCancelable(true);
            fullImageDialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageButton ibClose = fullImageDialog.findViewById(R.id.ibClose);
            ibClose.setOnClickListener(v -> fullImageDialog.dismiss());
            ivImage = fullImageDialog.findViewById(R.id.ivImage);
            ivLoading = fullImageDialog.findViewById(R.id.ivLoading);
            tvTitle = fullImageDialog.findViewById(R.id.tvTitle);
            tvTitle.setText("");
            ivImage.setVisibility(View.GONE);

            // Dismissing resets the dialog to its loading state, so the next opening does not
            // briefly show the previous image.
            fullImageDialog.setOnDismissListener(dialogInterface -> {
                ivLoading.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.GONE);
                ivImage.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
            });
        }
        // Every call starts a new download. A null bitmap shows the no-image drawable, and either
        // way the spinner is hidden once the callback runs.
        DownloadImage downloadImage = new DownloadImage(downloadedBitmap -> {
            if(downloadedBitmap == null)
            {
                ivImage.setImageDrawable(getDrawable(com.ktm.driver.R.drawable.no_image));
            }
            else{
                ivImage.setImageBitmap(downloadedBitmap);
            }
            ivLoading.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
        });
        downloadImage.execute(new String[]{imageUrl});
        // The dialog opens at once while the download is still running.
        fullImageDialog.show();
    }
}
