package tmsstub;

import static tmsstub.Store.blank;
import static tmsstub.Store.i;
import static tmsstub.Store.s;
import static tmsstub.Store.same;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Map;

/**
 * Start and sign-in: app version, settings, the driver by user id, registration and profile
 * edits (AddDriverMyanmar), OTP by phone, test phones, and pictures (upload, URL, download).
 */
final class SessionArea extends Area {

    /** The profile fields a driver may set; the rest (wallet, rights, state) are the server's. */
    private static final String[] PROFILE_FIELDS = {"name", "licenseNo", "plateNo", "carType", "township", "cng", "pictureId", "authenticationId"};

    SessionArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/GetAndroidAppVersionCode", r -> i(store.settings, "appVersionCode"));
        api.on("Tms/GetSetting", r -> {
            JsonObject dto = new JsonObject();
            dto.add("tmsSetting", store.setting("tmsSetting"));
            dto.add("pusherSetting", store.setting("pusherSetting"));
            return dto;
        });
        api.on("Tms/GetTmsSetting", r -> store.setting("tmsSetting"));
        api.on("Tms/UpdateVersionCode", this::updateVersionCode);
        api.on("Tms/GetDriverByUserId", this::getDriverByUserId);
        api.on("Tms/AddDriverMyanmar", this::addDriver);
        api.on("Tms/RequestOtp", this::requestOtp);
        api.on("Tms/VerifyOtp", this::verifyOtp);
        api.on("Tms/AddTestPhoneNumber", this::addTestPhoneNumber);
        api.on("Tms/UploadPicture", this::uploadPicture);
        api.on("Tms/GetPictureUrl", this::getPictureUrl);
        api.on("pictures/*", this::picture);
    }

    private Object updateVersionCode(Api.Request r) {
        JsonObject driver = store.find("drivers", "userId", r.text("userId"));
        // An unknown user is no error: GetDriverByUserId then answers null and the app registers.
        if (driver == null)
            return Api.ok(null, "No driver with this user id.");
        driver.addProperty("versionCode", r.integer("versionCode", 0));
        return Api.ok(null, "Version code updated.");
    }

    private Object getDriverByUserId(Api.Request r) {
        JsonObject driver = store.find("drivers", "userId", r.text("userId"));
        if (driver != null) {
            driver.addProperty("online", true);
            driver.addProperty("lastOnlineTime", Api.formatUtc(new Date()));
        }
        return Api.ok(driverView(driver));
    }

    /** Registers a new driver or updates the profile of a known one (by driver guid, else user id). */
    private Object addDriver(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = store.find("drivers", "driverGuid", s(body, "driverGuid"));
        if (driver == null)
            driver = store.find("drivers", "userId", s(body, "userId"));
        Api.refuseIf(blank(s(body, "name")), "Name is required.");
        Api.refuseIf(blank(s(body, "licenseNo")), "Licence number is required.");
        Api.refuseIf(blank(s(body, "plateNo")), "Plate number is required.");
        Api.refuseIf(blank(s(body, "carType")), "Car type is required.");
        if (driver == null) {
            Api.refuseIf(blank(s(body, "userId")), "User id is required.");
            String phoneNo = s(body, "phoneNo");
            Api.refuseIf(blank(phoneNo), "Phone number is required.");
            Api.refuseIf(store.find("drivers", "phoneNo", phoneNo.trim()) != null, "This phone number is already registered.");
            driver = new JsonObject();
            driver.addProperty("driverGuid", Store.guid());
            driver.addProperty("userId", s(body, "userId"));
            driver.addProperty("driverId", nextDriverId());
            driver.addProperty("phoneNo", phoneNo.trim());
            driver.addProperty("active", true);
            driver.addProperty("online", true);
            driver.addProperty("onTrip", false);
            driver.addProperty("walletAdmin", false);
            driver.addProperty("allowMap", false);
            driver.addProperty("allowLocation", false);
            driver.addProperty("allowLocationForAdmin", false);
            driver.addProperty("allowSkipWallet", false);
            driver.addProperty("enableAcceptOrder", false);
            driver.addProperty("skipAd", false);
            driver.addProperty("walletAmount", 0);
            store.table("drivers").add(driver);
            System.out.println("Registered driver " + s(driver, "driverId") + " (" + phoneNo + ")");
        }
        for (String field : PROFILE_FIELDS)
            if (body.has(field))
                driver.add(field, body.get(field));
        return driverView(driver);
    }

    private String nextDriverId() {
        String prefix = s(store.setting("tmsSetting"), "preFixDriverId", "");
        int number = 1000;
        for (JsonObject d : store.table("drivers")) {
            String id = s(d, "driverId", "");
            if (id.startsWith(prefix))
                try {
                    number = Math.max(number, Integer.parseInt(id.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // ids set by hand need not be numbers
                }
        }
        return prefix + (number + 1);
    }

    // region OTP

    /** Keeps the code the app generated for the phone; the "SMS" is this server's log line. */
    private Object requestOtp(Api.Request r) {
        String phoneNo = r.text("phoneNo", "").trim();
        String code = r.text("code", "").trim();
        Api.refuseIf(phoneNo.isEmpty(), "Phone number is required.");
        Api.refuseIf(code.isEmpty(), "Code is required.");
        store.table("otps").removeIf(o -> same(s(o, "phoneNo"), phoneNo));
        JsonObject otp = new JsonObject();
        otp.addProperty("phoneNo", phoneNo);
        otp.addProperty("code", code);
        otp.addProperty("createdDate", Store.now());
        store.table("otps").add(otp);
        System.out.println("SMS to " + phoneNo + " (" + r.text("appName", "app") + "): your code is " + code);
        return Api.ok(null, "The code was sent to " + phoneNo + ".");
    }

    /** Checks the code against the one RequestOtp kept (or a test phone's passcode). */
    private Object verifyOtp(Api.Request r) {
        String phoneNo = r.text("phoneNo", "").trim();
        String code = r.text("otpCode", "").trim();
        Api.refuseIf(phoneNo.isEmpty() || code.isEmpty(), "Phone number and code are required.");
        JsonObject testPhone = store.find("testPhones", "phoneNo", phoneNo);
        boolean valid = testPhone != null && code.equals(s(testPhone, "passcode"));
        JsonObject otp = store.find("otps", "phoneNo", phoneNo);
        if (!valid && otp != null) {
            Date created = Store.date(otp, "createdDate");
            boolean fresh = created != null && System.currentTimeMillis() - created.getTime() <= i(store.settings, "otpValidMinutes") * 60_000L;
            Api.refuseIf(!fresh, "The code has expired. Please request a new one.");
            valid = code.equals(s(otp, "code"));
        }
        Api.refuseIf(otp == null && testPhone == null, "No code was requested for this phone number.");
        Api.refuseIf(!valid, "The code is not correct.");
        store.table("otps").remove(otp);
        JsonObject driver = store.find("drivers", "phoneNo", phoneNo);
        return Api.ok(driverView(driver), driver == null ? "New phone number." : "");
    }

    private Object addTestPhoneNumber(Api.Request r) {
        String phoneNo = r.text("phoneNo", "").trim();
        String passcode = r.text("passcode", "").trim();
        Api.refuseIf(phoneNo.isEmpty() || passcode.isEmpty(), "Phone number and passcode are required.");
        JsonObject row = store.find("testPhones", "phoneNo", phoneNo);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phoneNo", phoneNo);
            store.table("testPhones").add(row);
        }
        row.addProperty("passcode", passcode);
        return Api.ok(null, "Test phone saved.");
    }

    // endregion

    // region pictures

    private Object uploadPicture(Api.Request r) {
        Map<String, Api.Part> parts = r.parts();
        Api.Part photo = parts.get("photo");
        if (photo == null)
            photo = parts.values().stream().filter(p -> p.fileName != null).findFirst().orElse(null);
        Api.refuseIf(photo == null || photo.content.length == 0, "No picture in the upload.");
        String type = photo.contentType == null || photo.contentType.isBlank() ? "image/jpeg" : photo.contentType;
        int pictureId = store.addPicture(type, photo.content);
        System.out.println("Picture " + pictureId + ": " + photo.fileName + ", " + photo.content.length + " bytes");
        JsonObject result = new JsonObject();
        result.addProperty("pictureId", pictureId);
        return result;
    }

    private Object getPictureUrl(Api.Request r) {
        int pictureId = r.integer("pictureId", 0);
        String url = pictureUrl(pictureId);
        Api.refuseIf(url == null, "Picture not found.");
        int size = r.integer("targetSize", 0);
        return size > 0 ? url + "?size=" + size : url;
    }

    private Object picture(Api.Request r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replaceAll("\\..*$", "");
        Store.Picture picture;
        try {
            picture = store.pictures.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            picture = null;
        }
        if (picture == null)
            return new Api.Raw(404, "text/plain", "No such picture".getBytes());
        return new Api.Raw(200, picture.contentType, picture.bytes);
    }

    // endregion
}
