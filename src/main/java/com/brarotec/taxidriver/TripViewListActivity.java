/*
 * Shows the signed-in driver's trips for a date range in a paged list, with summary totals, a
 * group filter strip, a driver-ID search and per-trip actions. Every filter change goes through
 * loadTripSummary. Its response fills the totals, clears the list and requests page 0, and further
 * pages are requested as the user scrolls to the end. All server replies arrive in apiResult,
 * keyed by request id, so the fields set before a request (paging flags, isForShowMap,
 * tripIdForGroupChange, dialog views) are what each reply branch reads back. Context-menu items
 * open reusable popups that set a trip's refer driver or change its group.
 */
package com.brarotec.taxidriver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.PrintService;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.core.DownloadImageTask;
import com.brarotec.kilometertaxi.core.RewardedAdManager;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.Trip;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TripRequestDto;
import com.brarotec.taxidriver.adapter.GroupAdapter;
import com.brarotec.taxidriver.adapter.TripListAdapter;
import com.brarotec.taxidriver.core.service.GroupImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

/**
 * Requests go through TmsService, and their replies come back through the apiResult and apiError
 * overrides below.
 */
public class TripViewListActivity extends BaseActivity {
    AdView adView;
    ImageView ivSearch;
    MaterialButton btnSave;
    TextInputEditText etDriverId;
    TextView tvName;
    RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so the code clears it and appends to it in place
     * and then notifies the adapter, and never replaces it.
     */
    List<Trip> tripLists;
    GroupAdapter groupAdapter;
    MaterialDatePicker<Pair<Long, Long>> materialDatePicker;
    /**
     * The date filter bounds, sent with every summary and history request; onCreate sets them and
     * the date picker replaces them.
     */
    Date firstDate;
    Date secondDate;
    TmsService tmsService;
    PrintService printService;
    LinearLayout layoutGroup;
    MaterialTextView tvTotalTrip;
    MaterialTextView tvTotalIncome;
    MaterialTextView tvTotalCommission;
    /**
     * Paging gate: isLoading is set when a page request is sent and cleared only by a successful
     * page reply, so the scroll listener cannot queue duplicate requests.
     */
    boolean isLoading = false;
    /**
     * Taken from each page reply; when false, the scroll listener stops asking for pages.
     */
    boolean hasNextPage = true;
    /**
     * Read by the single getTripById reply branch to choose between opening the detail screen and
     * printing.
     */
    boolean isForShowMap = true;
    /**
     * The index of the next page to request; reset to 0 whenever the list is cleared.
     */
    int currentPageIndex = 0;
    /**
     * Starts empty and is sent as the search query; only search submission or clearing the search
     * text changes it.
     */
    String searchText = "";
    private TripListAdapter tripListAdapter;
    private RewardedAdManager rewardedAdManager;
    /**
     * Null until a group icon is tapped; after that it narrows both the summary and the history
     * requests.
     */
    UUID groupGuid = null;
    List<GroupDto> groupDtos;
    /**
     * The background of the last tapped group icon, kept so its highlight can be removed when
     * another icon is tapped.
     */
    LinearLayout lastSelectedLayout = null;
    /**
     * Both dialogs are built on first use and then reused, so their views and listeners are
     * created once.
     */
    Dialog setDriverIdDialog = null;
    Dialog groupPopupDialog = null;
    /**
     * The trip the group popup acts on; set each time the popup opens and reset to 0 after a
     * successful change.
     */
    int tripIdForGroupChange;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_with_adbanner);
        setTitle("မှတ်တမ်း");

        findViewById(R.id.cardviewSummaryInfo).setVisibility(View.VISIBLE);
        tvTotalTrip=findViewById(R.id.tvTotalTrip);
        tvTotalIncome=findViewById(R.id.tvTotalIncome);
        tvTotalCommission=findViewById(R.id.tvTotalCommission);

        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.scrollView).setVisibility(View.GONE);
        layoutGroup=findViewById(R.id.layoutGroup);

        tripLists = new ArrayList<>();
        tripListAdapter = new TripListAdapter(tripLists, this, app);
        recyclerView.setAdapter(tripListAdapter);
        // Only the day field is changed, so the range runs from day 1 of the current month to now.
        // For example, on day 17 it covers days 1 through 17.
        Calendar cal = CommonHelper.getCurrentCalendarDate();
        cal.set(Calendar.DAY_OF_MONTH,1);
        firstDate= cal.getTime();
        secondDate = CommonHelper.getCurrentCalendarDate().getTime();
        tmsService = new TmsService(app,this);
        printService=new PrintService(app,this);
        // No list request is made here; the summary reply clears the list and loads page 0.
        loadTripSummary();

        // load the next page when the last item becomes fully visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast needs the recycler's manager to be a LinearLayoutManager or a subclass
                // of it; the null check below covers the case where no manager is set.
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading && hasNextPage) {
                    // Fires when the last loaded row is fully on screen: with 20 trips, when
                    // position 19 is fully visible. With an empty list both sides are -1, so the
                    // check passes then as well.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == tripLists.size() - 1) {
                        // loadTripHistoryList sets isLoading, so later scroll callbacks skip until
                        // the reply arrives.
                        loadTripHistoryList(true);
                    }
                }
            }
        });


        tripListAdapter.setOnClickListener(new TripListAdapter.OnClickListener() {
            @Override
            public void onClickAction(int tripId,int actionId, int position) {
                // isForShowMap must be set before the detail request. The single detail response
                // branch reads it to choose between opening the map screen and printing.
                if(actionId==R.id.btnMap)
                {
                    isForShowMap=true;
                    loadTripDetail(tripId);
                }
                else if(actionId==R.id.btnPrint)
                {
                    isForShowMap=false;
                    loadTripDetail(tripId);
                }
            }
        });

        adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        // Init Rewarded Ad
        rewardedAdManager = new RewardedAdManager(TripViewListActivity.this,
                getString(R.string.reward));
        rewardedAdManager.loadAd();

        loadAllGroup();
    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int permissionId) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's group id is used as the adapter position of the trip that was
        // long-pressed.
        if (item.getItemId() == 1) {
            Trip trip = tripListAdapter.getItem(item.getGroupId());
            // A trip that already has a refer driver only gets an information dialog; the popup is
            // not opened.
            if(trip.getReferDriverGuid()!=null)
            {
                showAlertDialog("Information","Already add refer driver!",null);

            }
            else {
                callSetDriverIdPopup(trip);
            }
            return true;
        }
        else if (item.getItemId() == 2) {
            Trip trip = tripListAdapter.getItem(item.getGroupId());
            callGroupPopup(trip);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trip_list_menu, menu);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Driver ID");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the query and reloads the summary, whose reply resets the list
                // and loads page 0 with the new query.
                searchText=query;
                loadTripSummary();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does nothing. A reload happens only when the text is cleared to
                // empty, and the equality check skips it when the stored query is already empty.
                if (searchText.equals(s)) {
                    return false;
                }
                else if(CommonHelper.isNullOrEmpty(s))
                {
                    searchText=s;
                    loadTripSummary();
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // The filter item opens the picker and still falls through to the base handling.
        if (item.getItemId() == R.id.filter) {
            showDatePickerPopUp();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDatePickerPopUp() {
        // The picker is preset with each stored date moved forward one day, as milliseconds.
        long firstDateLong = getNextDayMilliseconds(this.firstDate);
        long secondDateLong = getNextDayMilliseconds(this.secondDate);

        materialDatePicker = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText("Select Date").setSelection(
                        Pair.create(firstDateLong, secondDateLong)
                ).setTheme(com.ktm.driver.R.style.ThemeOverlay_MaterialComponents_MaterialCalendar)
                .build();
        materialDatePicker.show(getSupportFragmentManager(), "Tag_picker");
        materialDatePicker.addOnPositiveButtonClickListener(selection -> {
                    // Formatting the selected milliseconds with a date-only pattern and parsing
                    // the result back drops the time of day. Each bound becomes local midnight of
                    // the formatted day.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String firstDate = sdf.format(selection.first);
                    String secondDate = sdf.format(selection.second);
                    try {
                        this.firstDate = sdf.parse(firstDate);
                    } catch (ParseException e) {
                        // The string comes from the same formatter, so a parse failure is wrapped
                        // and rethrown and is not handled here.
                        throw new RuntimeException(e);
                    }
                    try {
                        this.secondDate = sdf.parse(secondDate);
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                    // The new range reloads the totals, and through their reply the list.
                    loadTripSummary();
                }
        );
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void apiResult(int requestId, Response result) throws Exception {

        if (requestId == ServiceRequest.getTripList) {
            // The body is cast without a check; the request id alone decides the payload type.
            ApiResponse<List<Trip>> apiResponse = (ApiResponse<List<Trip>>) result.body();
            if (apiResponse.isSuccess()) {
                List<Trip> tripList = apiResponse.getResultObject();
                // Each page is appended after the rows already loaded, and the list is not
                // replaced.
                tripLists.addAll(tripList);
                tripListAdapter.notifyDataSetChanged();
                // Example: a reply with pageIndex 2 and hasNextPage true gives currentPageIndex 3.
                // With hasNextPage false it stays 2, and the scroll listener stops requesting. The
                // failure branch only shows the message and leaves these fields unchanged.
                hasNextPage = apiResponse.isHasNextPage();
                currentPageIndex = apiResponse.getPageIndex();
                if (hasNextPage) currentPageIndex++;
                isLoading = false;
            } else {
                showLongToast(apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.getTripById) {
            ApiResponse<Trip> apiResponse = (ApiResponse<Trip>) result.body();
            if (apiResponse.isSuccess()) {
                // isForShowMap was set by the click that sent this request.
                if (!isForShowMap) {
                    printService.printInvoice(apiResponse.getResultObject());
                }
                else {
                    // Drivers with the skip-ad flag go straight to the detail screen; others see a
                    // rewarded ad first, and the screen opens only from its completion callback.
                    if (app.getCurrentDriver().isSkipAd()) {
                        callTripDetailActivity(apiResponse.getResultObject());
                    } else {
                        rewardedAdManager.showAd(new RewardedAdManager.OnShowRewardedAdCompleteListener(){
                            @Override
                            public void onRewardedAdComplete() {
                                callTripDetailActivity(apiResponse.getResultObject());
                            }
                        });
                    }
                }
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.getDriverByDriverId) {
            ApiResponse<Driver> apiResponse = (ApiResponse<Driver>) result.body();
            if (apiResponse.isSuccess()) {
                // A successful reply with no driver is treated as not found and routed to
                // apiError.
                if (apiResponse.getResultObject() == null) {
                    apiError(requestId, "ယာဥ်မောင်းအား ရှာမတွေ့ပါ။");
                } else {
                    Driver driver = apiResponse.getResultObject();
                    tvName.setText(driver.getName());
                    // The found driver is kept in the label's tag, and the Save handler reads it
                    // back from there.
                    tvName.setTag(driver);
                }
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.updateReferDriver) {
            ApiResponse<String> apiResponse = (ApiResponse<String>) result.body();
            if (apiResponse.isSuccess()) {
                // After a refer-driver change, the list is reloaded from page 0 with the current
                // filters; the totals are not requested again.
                clearCurrentRecycleViewData();
                loadTripHistoryList(true);
                setDriverIdDialog.dismiss();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        } else if (requestId == ServiceRequest.changeGroupCommission) {
            ApiResponse<String> apiResponse = (ApiResponse<String>) result.body();
            if (apiResponse.isSuccess()) {
                clearCurrentRecycleViewData();
                loadTripHistoryList(true);
                tripIdForGroupChange=0;
                groupPopupDialog.dismiss();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        }
        else if (requestId == ServiceRequest.getAllGroups) {
            ApiResponse<List<GroupDto>> apiResponse = (ApiResponse<List<GroupDto>>) result.body();
            if (apiResponse.isSuccess()) {
                // The list is copied into an array to fit the task's array argument.
                GroupDto[] groupArray = new GroupDto[apiResponse.getResultObject().size()];
                apiResponse.getResultObject().toArray(groupArray);
//loading other group's image
                DownloadImageTask task = new DownloadImageTask(this, new DownloadImageTask.OnCompleteListener() {
                    @Override
                    public void OnCompletedAction(List<GroupDto> groupDtos) {
                        // The task's completed list is sorted by GroupDto's natural ordering
                        // before the icons are built.
                        Collections.sort(groupDtos);
                        fillGroup(groupDtos);
                    }
                });

                task.execute(groupArray);
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        }
        else if (requestId == ServiceRequest.getTripSummary) {
            ApiResponse<List<Object>> apiResponse = (ApiResponse<List<Object>>) result.body();
            if (apiResponse.isSuccess()) {
                // The summary arrives as a positional list: index 0 is the trip count, 1 the
                // income and 2 the commission, each cast to Double.
                Double totalTripCount = (Double) apiResponse.getResultObject().get(0);
                Double totalIncome=(Double) apiResponse.getResultObject().get(1);
                Double totalCommission=(Double) apiResponse.getResultObject().get(2);
                tvTotalTrip.setText(CommonHelper.getNumberFormatString(totalTripCount));
                tvTotalIncome.setText(CommonHelper.getCurrencyFormatString(totalIncome));
                tvTotalCommission.setText(CommonHelper.getCurrencyFormatString(totalCommission));
                // This is the path that refreshes the list after any filter change: clear it, then
                // request page 0.
                clearCurrentRecycleViewData();
                loadTripHistoryList(true);
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestId, String msg) {
        // Trip-detail errors get their own dismissable dialog; every other request id goes to the
        // base handling.
        if (requestId == ServiceRequest.getTripById) {
            showAlertDialog("Error", msg, (dialog, which) -> {
                dialog.dismiss();
                ;
            });
            return;
        }
        super.apiError(requestId, msg);
    }

    /**
     * Builds a request from the current driver and all filter fields. Unlike the history request,
     * it carries no page index.
     */
    protected void loadTripSummary() {

        TripRequestDto tripRequestDto = new TripRequestDto();
        tripRequestDto.setDriverGuid(app.getCurrentDriver().getDriverGuid());
        tripRequestDto.setFromDate(firstDate);
        tripRequestDto.setToDate(secondDate);
        tripRequestDto.setGroupGuid(groupGuid);
        tripRequestDto.setSearchQuery(searchText);
        tmsService.getTripSummary(tripRequestDto);
    }
    /**
     * Uses the same filters as the summary plus the current page index, and marks a load in
     * progress once the request is sent.
     */
    private void loadTripHistoryList(boolean showLoader) {
        TripRequestDto tripRequestDto = new TripRequestDto();
        tripRequestDto.setDriverGuid(app.getCurrentDriver().getDriverGuid());
        tripRequestDto.setFromDate(firstDate);
        tripRequestDto.setToDate(secondDate);
        tripRequestDto.setGroupGuid(groupGuid);
        tripRequestDto.setSearchQuery(searchText);
        tripRequestDto.setPageIndex(currentPageIndex);
        tmsService.getTripHistories(tripRequestDto, showLoader);
        isLoading = true;
    }

    /**
     * Empties the shared list in place and rewinds paging to page 0 before a fresh load.
     */
    private void clearCurrentRecycleViewData() {
        currentPageIndex = 0;
        tripLists.clear();
        tripListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one calendar day in the default time zone. For example, local midnight of day 1 becomes
     * local midnight of day 2, returned as epoch milliseconds.
     */
    private long getNextDayMilliseconds(Date datetime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datetime);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    private void loadTripDetail(int tripId) {
        tmsService.getTripById(tripId);
    }

    private void callTripDetailActivity(Trip tripDto) {
        Intent intent = new Intent(this, TripDetailActivity.class);
        Bundle bundle = new Bundle();
        // The trip is stored under the simple class name as its key, so the detail screen must
        // read it back with that same key.
        bundle.putParcelable(Trip.class.getSimpleName(), tripDto);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadAllGroup() {
        // Admins fetch every group from the server through a separate TmsService; other drivers
        // use the groups the app already holds.
        if (app.getCurrentDriver().isAdmin()) {
            TmsService tmsService = new TmsService(app, this);
            tmsService.getAllGroups();
        } else {
            fillGroup(app.getGroups());
        }
    }

    /**
     * Inflates one icon per group and appends it to the filter strip, so tapping an icon filters
     * the history by that group.
     */
    void fillGroup(List<GroupDto> groupDtos) {
        for (GroupDto temp : groupDtos
        ) {
            @SuppressLint("InflateParams") View v1 = getLayoutInflater().inflate(R.layout.item_group_size50, null);
            ImageView ivGroup = v1.findViewById(R.id.ivGroupImage);
            LinearLayout layoutBackground = v1.findViewById(R.id.layoutBackground);

            //for old group image
            if (temp.getPictureId() > 0 && GroupImage.isIconContain(temp.getPictureId())) {
                int drawableInt = GroupImage.getIcon(temp.getPictureId());
                ivGroup.setImageDrawable(getDrawable(drawableInt));
            }
            //for other group's image
            if (temp.getImageBitMap() != null) {
                ivGroup.setImageBitmap(temp.getImageBitMap());
            }
            // The tag pairs the icon's background layout with its group, so the shared click
            // handler can find both from the tapped view alone.
            ivGroup.setTag(new AbstractMap.SimpleEntry<>(layoutBackground, temp));
            ivGroup.setOnClickListener(imageview -> {
                // Clears the previous highlight before marking the new one, so at most one icon is
                // highlighted at a time.
                if (lastSelectedLayout != null)
                    lastSelectedLayout.setBackgroundResource(com.ktm.driver.R.color.transparent);

                Map.Entry<LinearLayout, GroupDto> entry = (Map.Entry<LinearLayout, GroupDto>) imageview.getTag();
                LinearLayout selectedLayout = entry.getKey();
                GroupDto selectedGroup = entry.getValue();

                selectedLayout.setBackgroundResource(R.color.secondaryContainer);
                lastSelectedLayout = selectedLayout;
                // The chosen group becomes the filter, and the summary reload refreshes the totals
                // and the list.
                groupGuid = selectedGroup.getGroupGuid();
                loadTripSummary();
            });
            layoutGroup.addView(v1);
        }
    }

    void callSetDriverIdPopup(Trip trip) {
        // The dialog and its listeners are built on the first call; later calls only reset its
        // state and show it again.
        if (setDriverIdDialog == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.popup_setdriverid, null);
            etDriverId = view.findViewById(R.id.etDriverId);
            tvName = view.findViewById(R.id.tvName);
            ivSearch = view.findViewById(R.id.ivSearch);
            btnSave = view.findViewById(R.id.btnSave);

            tvName.setVisibility(View.VISIBLE);
            ivSearch.setVisibility(View.VISIBLE);

            builder.setView(view);
            setDriverIdDialog = builder.create();
            setDriverIdDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);

            setDriverIdDialog.setCanceledOnTouchOutside(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(setDriverIdDialog.getWindow().getAttributes());
            // The dialog is sized to 70 percent of the screen width, for example 756 pixels on a
            // 1080-pixel screen.
            layoutParams.width = (int) (width * 0.7F);
            setDriverIdDialog.getWindow().setAttributes(layoutParams);

            btnSave.setOnClickListener(v -> {
                // Saving needs both a trip tagged by the opening call and a driver found by a
                // search.
                if (btnSave.getTag() == null) return;
                if (tvName.getTag() == null) return;
                Trip taggedTrip = (Trip) btnSave.getTag();
                Driver referDriver = (Driver) tvName.getTag();
                if (etDriverId.getText() == null || CommonHelper.isNullOrEmpty(etDriverId.getText().toString())) {
                    etDriverId.setError("Require driver ID!");
                    return;
                }
                // The request uses the found driver's guid, not the typed text; the dialog is
                // closed only by the successful reply.
                tmsService.updateReferDriver(referDriver.getDriverGuid(), taggedTrip.getId());

            });

            ivSearch.setOnClickListener(v -> {
                // A new search first clears any earlier result, so Save stays blocked until this
                // lookup succeeds.
                tvName.setTag(null);
                tvName.setText("");

                if (etDriverId.getText() != null) {
                    String driverId = etDriverId.getText().toString().trim();
                    tmsService.getDriverByDriverId(driverId);
                }
            });
        }
        // The trip is rebound on every call, and the found driver is cleared, so one reused dialog
        // can serve any trip.
        if (trip != null) {
            btnSave.setTag(trip);
        } else {
            btnSave.setTag(null);
        }
        tvName.setTag(null);
        tvName.setText("");
        btnSave.setEnabled(true);
        setDriverIdDialog.show();
    }

    void callGroupPopup(Trip trip) {
        // The popup is built once. Its group list is filled at first open from the groups the app
        // holds, keeping only groups whose isAdmin flag is set, and shown in a two-column grid.
        if (groupPopupDialog == null) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            View view = getLayoutInflater().inflate(R.layout.recyclerview_list, null);
            RecyclerView popupRecyclerView = view.findViewById(R.id.recyclerView);
            popupRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            groupDtos = new ArrayList<>();
            groupAdapter = new GroupAdapter(groupDtos, this);
            popupRecyclerView.setAdapter(groupAdapter);
            groupAdapter.setOnClickListener(new GroupAdapter.OnClickListener() {
                @Override
                public void onClickAction(GroupDto groupDto) {
                    // The tapped group is applied to the trip stored when the popup was last
                    // opened; the dialog closes on the successful reply.
                    tmsService.changeGroupCommission(groupDto.getGroupGuid(),tripIdForGroupChange);

                }
            });

            for (GroupDto temp : app.getGroups()
            ) {
                if (!temp.isAdmin()) {
                    continue;
                }
                groupDtos.add(temp);
            }
            groupAdapter.notifyDataSetChanged();

            builder.setView(view);
            groupPopupDialog = builder.create();
            groupPopupDialog.getWindow().setBackgroundDrawableResource(com.ktm.driver.R.drawable.popup_background);

            groupPopupDialog.setCanceledOnTouchOutside(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(groupPopupDialog.getWindow().getAttributes());
            // The dialog is sized to 80 percent of the screen width, for example 864 pixels on a
            // 1080-pixel screen.
            layoutParams.width = (int) (width * 0.8F);
            groupPopupDialog.getWindow().setAttributes(layoutParams);

        }

        // Set on every open, so the adapter listener that was wired once always acts on the
        // current trip.
        tripIdForGroupChange=trip.getId();
        groupPopupDialog.show();
    }
}
