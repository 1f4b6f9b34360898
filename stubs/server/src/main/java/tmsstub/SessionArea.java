// Part of the stand-in for the TMS server (see TmsServer): version, settings, sign-in, driver profile and pictures.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Date;

/** Start and sign-in: version, settings, the driver, registration, OTP, test phones, pictures. */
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
        api.on("Tms/UpdateVersionCode", r -> {
            // An unknown user is no error: GetDriverByUserId then answers null and the app registers.
            JsonObject driver = store.find("drivers", "userId", r.text("userId"));
            if (driver != null)
                driver.addProperty("versionCode", (int) r.number("versionCode"));
            return null;
        });
        api.on("Tms/GetDriverByUserId", r -> {
            JsonObject driver = store.find("drivers", "userId", r.text("userId"));
            if (driver != null) {
                driver.addProperty("online", true);
                driver.addProperty("lastOnlineTime", Api.formatUtc(new Date()));
            }
            return driverView(driver);
        });
        api.on("Tms/AddDriverMyanmar", this::addDriver);
        api.on("Tms/RequestOtp", this::requestOtp);
        api.on("Tms/VerifyOtp", this::verifyOtp);
        api.on("Tms/AddTestPhoneNumber", r -> {
            JsonObject row = store.find("testPhones", "phoneNo", r.text("phoneNo"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("phoneNo", r.text("phoneNo"));
                store.table("testPhones").add(row);
            }
            row.addProperty("passcode", r.text("passcode"));
            return Api.ok(null, "Test phone saved.");
        });
        api.on("Tms/UploadPicture", r -> {
            Api.Raw photo = r.file();
            Api.refuseIf(photo == null || photo.body().length == 0, "No picture in the upload.");
            JsonObject result = new JsonObject();
            result.addProperty("pictureId", store.addPicture(photo.contentType(), photo.body()));
            return result;
        });
        api.on("Tms/GetPictureUrl", r -> {
            String url = pictureUrl((int) r.number("pictureId"));
            Api.refuseIf(url == null, "Picture not found.");
            return url;
        });
        api.on("pictures/*", r -> {
            Api.Raw picture = r.path.matches("(?i)pictures/\\d+") ? store.pictures.get(Integer.valueOf(r.path.substring(9))) : null;
            return picture != null ? picture : new Api.Raw(404, "text/plain", new byte[0]);
        });
    }

    /** Registers a driver or updates the profile of one known by driver guid or user id. */
    private Object addDriver(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = store.find("drivers", "driverGuid", s(body, "driverGuid"));
        if (driver == null)
            driver = store.find("drivers", "userId", s(body, "userId"));
        if (driver == null) {
            String prefix = s(store.setting("tmsSetting"), "preFixDriverId", "");
            int number = 1001;
            while (store.find("drivers", "driverId", prefix + number) != null)
                number++;
            driver = new JsonObject();
            driver.addProperty("driverGuid", guid());
            driver.addProperty("userId", s(body, "userId"));
            driver.addProperty("driverId", prefix + number);
            driver.addProperty("phoneNo", s(body, "phoneNo"));
            driver.addProperty("active", true);
            driver.addProperty("online", true);
            store.table("drivers").add(driver);
        }
        for (String field : PROFILE_FIELDS)
            if (body.has(field))
                driver.add(field, body.get(field));
        return driverView(driver);
    }

    /** Keeps the code the app generated for the phone; the "SMS" is this server's log line. */
    private Object requestOtp(Api.Request r) {
        String phoneNo = r.text("phoneNo");
        store.table("otps").removeIf(o -> phoneNo.equals(s(o, "phoneNo")));
        JsonObject otp = new JsonObject();
        otp.addProperty("phoneNo", phoneNo);
        otp.addProperty("code", r.text("code"));
        otp.addProperty("createdDate", now());
        store.table("otps").add(otp);
        System.out.println("SMS to " + phoneNo + ": your code is " + r.text("code"));
        return Api.ok(null, "The code was sent to " + phoneNo + ".");
    }

    /** Checks the code against the one RequestOtp kept (or a test phone's passcode). */
    private Object verifyOtp(Api.Request r) {
        String phoneNo = r.text("phoneNo");
        String code = r.text("otpCode", "");
        JsonObject testPhone = store.find("testPhones", "phoneNo", phoneNo);
        JsonObject otp = store.find("otps", "phoneNo", phoneNo);
        boolean valid = testPhone != null && code.equals(s(testPhone, "passcode"));
        if (!valid) {
            Api.refuseIf(otp == null, "No code was requested for this phone number.");
            long age = System.currentTimeMillis() - date(otp, "createdDate").getTime();
            Api.refuseIf(age > i(store.settings, "otpValidMinutes") * 60_000L, "The code has expired. Please request a new one.");
            Api.refuseIf(!code.equals(s(otp, "code")), "The code is not correct.");
        }
        store.table("otps").remove(otp);
        return driverView(store.find("drivers", "phoneNo", phoneNo));
    }
}
