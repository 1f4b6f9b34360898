/*
 * Computes trip fares from the charge lists kept in App and supplies shared number, date, location
 * and sound helpers. updateCharges sums the auto-add extras, the tiered distance charge, the
 * tiered time charge and the extras chosen for the current trip. The automatic and tiered parts
 * pass through isCurrentCharge, which keeps only charges of the current group's price group and
 * group id. Number and date text uses US symbols, so output and parsing do not follow the device
 * language.
 */
package com.brarotec.kilometertaxi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.dao.BaseCharge;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TimeCharge;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

public class CommonHelper {

    /**
     * Rounds the sum to the nearest whole amount, halves up: auto-add 10, distance 37.5, time
     * 12.25 and one extra of quantity 2 at 5 give 69.75, returned as 70.
     */
    public static int updateCharges(App app, double totalKilo, int totalWaitingMinute, int totalSecond) {
        double total = 0;

        // Auto-add extras count once at their price, whatever their quantity.
        for (ExtraCharge extraCharge : getAutoAddExtraCharge(app))
            total += extraCharge.getPrice();

        total += getDistanceCharge(app, totalKilo);
        total += getTimeCharge(app, totalWaitingMinute, totalSecond);

        // Extras chosen for the trip are multiplied by quantity and are not filtered by group.
        for (ExtraCharge extraCharge : app.getCurrentExtraCharges())
            total += extraCharge.getQuantity() * extraCharge.getPrice();

        return (int) Math.round(total);
    }

    /** Tiered: a passed slab charges its width, the slab holding the distance the rest. */
    public static double getDistanceCharge(App app, double totalKm) {
        UUID priceGroupGuid = getPriceGroupGuid(app);
        double remainingKm = totalKm;
        double subTotal = 0;

        for (DistanceCharge distanceCharge : app.getDistanceCharges()) {
            if (!isCurrentCharge(app, priceGroupGuid, distanceCharge))
                continue;

            if (totalKm >= distanceCharge.getToKilo()) {
                // totalKm - remainingKm is the distance already charged, so with slabs listed in
                // ascending, touching order this is the uncharged part of the slab. Example: slabs
                // 0-5 at 2 and 5-10 at 1.5 with 7 km charge 5 × 2 here, then the second slab takes
                // the remaining 2 × 1.5, for 13.
                double currentSlabKm = distanceCharge.getToKilo() - (totalKm - remainingKm);
                remainingKm -= currentSlabKm;
                subTotal += (distanceCharge.getPrice() * currentSlabKm);
            } else if (totalKm >= distanceCharge.getFromKilo()) {
                subTotal += (distanceCharge.getPrice() * remainingKm);
                remainingKm = 0;
            }

            // A distance ending exactly on a slab's upper bound is fully charged in the first
            // branch and stops here.
            if (remainingKm <= 0)
                break;
        }

        return subTotal;
    }

    /** Leftover seconds pick the next minute's slab and are charged at the last slab's price. */
    public static double getTimeCharge(App app, int totalMinute, int totalSecond) {
        // Leftover seconds round the minute count up so the slab holding the partial minute is the
        // one selected.
        int totalMinuteLocal = totalSecond > 0 ? totalMinute + 1 : totalMinute;
        double remainingMinute = totalMinuteLocal;
        double subTotal = 0;
        double previousPrice = 0;
        UUID priceGroupGuid = getPriceGroupGuid(app);

        for (TimeCharge timeCharge : app.getTimeCharges()) {
            if (!isCurrentCharge(app, priceGroupGuid, timeCharge))
                continue;

            // Ends as the price of the slab where the loop stops, which the leftover seconds use
            // below.
            previousPrice = timeCharge.getPrice();

            // Strictly greater, so a rounded-up count equal to toMinute goes to the else branch,
            // which takes back the extra minute.
            if (totalMinuteLocal > timeCharge.getToMinute()) {
                double currentSlabMinute = timeCharge.getToMinute() - (totalMinuteLocal - remainingMinute);
                remainingMinute -= currentSlabMinute;
                subTotal += (timeCharge.getPrice() * currentSlabMinute);
            } else if (totalMinuteLocal >= timeCharge.getFromMinute()) {
                // Removes the minute added for seconds, which are charged separately below.
                // Example: 12 min 30 s over slabs 0-10 at 1 and 10-20 at 2 counts 13 minutes,
                // charges 10 × 1, then 2 × (3 − 1) = 4, and the 30 seconds add 2 / 60 × 30 = 1,
                // for 15.
                subTotal += (timeCharge.getPrice() * (remainingMinute - (totalSecond > 0 ? 1 : 0)));
                remainingMinute = 0;
            }

            if (remainingMinute <= 0)
                break;
        }

        if (totalSecond > 0)
            subTotal += (previousPrice / 60) * totalSecond;

        return subTotal;
    }

    public static List<ExtraCharge> getAutoAddExtraCharge(App app) {
        UUID priceGroupGuid = getPriceGroupGuid(app);
        return app.getExtraCharges().stream()
                .filter(extraCharge -> extraCharge.isAutoAdd() && isCurrentCharge(app, priceGroupGuid, extraCharge))
                .collect(Collectors.toList());
    }

    public static UUID getPriceGroupGuid(App app) {
        GroupDto group = DaoHelper.findGroupByGroupGuid(app.getCurrentGroupGuid(), app.getGroups());
        // Null when no group is selected or its guid is not in the list; then isCurrentCharge
        // keeps only charges whose price group guid is also null.
        return group == null ? null : group.getPriceGroupGuid();
    }

    // A charge without a group id applies to both.
    private static boolean isCurrentCharge(App app, UUID priceGroupGuid, BaseCharge charge) {
        // Price group guids must match exactly, two nulls counting as equal.
        return isUuidEqual(priceGroupGuid, charge.getPriceGroupGuid())
                && (charge.getGroupId() == null || charge.getGroupId().equals(app.getCurrentGroupId()));
    }

    private static DecimalFormat getDecimalFormat(String pattern) {
        // US symbols fix the comma as grouping and the dot as decimal sign, which
        // getDoubleFromString relies on when it strips commas; HALF_UP rounds 2.5 to 3 where the
        // default half-even would give 2.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    public static String getNumberFormatString(double value) {
        return getDecimalFormat("#,##0").format(value);
    }

    public static String getCurrencyFormatString(double value) {
        // Always two decimals: 1234.5 gives "1,234.50".
        return getDecimalFormat("#,##0.00").format(value);
    }

    public static String getCurrencyString(double value) {
        // Up to two decimals with trailing zeros dropped: 1234.5 gives "1,234.5" and 1234 gives
        // "1,234".
        return getDecimalFormat("#,##0.##").format(value);
    }

    public static int getNumberFromString(String text) {
        // The cast truncates toward zero: "12.9" gives 12 and "-3.7" gives -3.
        return (int) getDoubleFromString(text);
    }

    public static double getDoubleFromString(String text) {
        if (isNullOrEmpty(text))
            return 0;

        try {
            // Commas are removed before parsing, so "1,234.5 " gives 1234.5; null, blank or
            // unparsable text gives 0.
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getPixelValue(Context context, int dp) {
        // Scales dp by the screen density and truncates: 10 dp at density 2.625 is 26.25, returned
        // as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isUuidEqual(UUID first, UUID second) {
        return Objects.equals(first, second);
    }

    public static UUID getNewUuid() {
        return UUID.randomUUID();
    }

    public static String getNewUuidString() {
        return getNewUuid().toString();
    }

    public static int indexOf(String[] list, String text) {
        return Arrays.asList(list).indexOf(text);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAddress(Context context, double latitude, double longitude) throws IOException {
        // The geocoder lookup blocks the calling thread and can throw IOException; only the first
        // line of the best match is returned, or an empty string when nothing is found.
        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        return addresses.isEmpty() ? "" : addresses.get(0).getAddressLine(0);
    }

    public static int getMinute(double totalSeconds) {
        return (int) (totalSeconds / 60);
    }

    public static int getSecond(double totalSeconds) {
        return (int) (totalSeconds % 60);
    }

    public static String formatTime(int hour, int minute, int second) {
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    public static String getTimerText(double totalSeconds) {
        int seconds = (int) totalSeconds;
        // Hours are not wrapped at 24: 3725.9 seconds truncate to 3725 and show as 01:02:05.
        return formatTime(seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static Date getCurrentDateTime() {
        return new Date();
    }

    public static Calendar getCurrentCalendarDate() {
        return Calendar.getInstance();
    }

    public static String getStringDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getStringDateTime(Date date) {
        return getStringDate(date, "dd/MM/yyyy hh:mm:ss a");
    }

    public static String getDisplayDateTimeString(Date date) {
        return getStringDate(date, "dd-MMM-yyyy hh:mm a");
    }

    /** The first date written with pattern in text, also after other words, or null. */
    public static Date getDateTimeFromString(String text, String pattern) {
        if (isNullOrEmpty(text))
            return null;

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);

        // Each digit is tried as a start; with lenient parsing off, out-of-range fields such as
        // month 13 fail and the scan moves on, and text after a match is ignored.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i)))
                continue;

            Date date = format.parse(text, new ParsePosition(i));

            if (date != null)
                return date;
        }
        return null;
    }

    /** "05/Mar/2024" gives "2024-03-05T00:00:00"; other text is passed on unchanged. */
    public static String formatDateForApi(String date) {
        if (isNullOrEmpty(date))
            return date;

        SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
        format.setLenient(false);
        // Only the start of the trimmed text must parse; anything after a valid date is ignored.
        Date result = format.parse(date.trim(), new ParsePosition(0));

        if (result == null)
            return date;

        // Written in DATE_FORMAT, the same pattern the shared Gson uses for dates.
        return getStringDate(result, SharedPreferenceHelper.DATE_FORMAT);
    }

    public static int getDiffMinutes(Date from, Date to) {
        // Integer division truncates: 119,999 ms gives 1, and the result is negative when to is
        // before from.
        return (int) ((to.getTime() - from.getTime()) / 60000);
    }

    public static Date getDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getFirstDateOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDate(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /** The date picker works in UTC: shifting by the zone offset keeps the local calendar day. */
    public static long addTimeZoneOffset(Date date) {
        // Uses the offset in force at that instant, so daylight saving is followed; in a zone at
        // UTC+7 this adds 25,200,000 ms.
        return date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
    }

    public static void pickDateRange(AppCompatActivity activity, Date fromDate, Date toDate, BiConsumer<Date, Date> listener) {
        MaterialDatePicker<Pair<Long, Long>> picker = MaterialDatePicker.Builder.dateRangePicker()
                .setSelection(new Pair<>(addTimeZoneOffset(fromDate), addTimeZoneOffset(toDate)))
                .build();
        // The picker reports each chosen day as UTC-midnight milliseconds; subtracting the offset
        // turns both ends back into local midnight.
        picker.addOnPositiveButtonClickListener(selection -> listener.accept(
                new Date(selection.first - TimeZone.getDefault().getOffset(selection.first)),
                new Date(selection.second - TimeZone.getDefault().getOffset(selection.second))));
        picker.show(activity.getSupportFragmentManager(), "Date Range Picker");
    }

    /** The server writes UTC times without a zone, so they are read as local time. */
    public static Date utcToLocal(Date utcDate) {
        // In a zone at UTC+7 a server time of 08:00 shows as 15:00.
        return new Date(addTimeZoneOffset(utcDate));
    }

    public static void playNotification(Context context) {
        playRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    public static void playWalletAudio(Context context) {
        playRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
    }

    private static void playRingtone(Context context, Uri uri) {
        // getRingtone returns null when no tone can be resolved for the uri, and then nothing
        // plays.
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);

        if (ringtone != null)
            ringtone.play();
    }
}
