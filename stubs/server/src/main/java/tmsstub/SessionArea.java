// Part of the stand-in for the TMS server (see TmsServer): version, settings, sign-in, driver profile and pictures.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Date;

final class SessionArea extends Area {

    /** The fields a driver sets; the rest (wallet, rights, state) are the server's. */
    private static final String[] PROFILE_FIELDS = {"name", "licenseNo", "plateNo", "carType", "township", "cng", "pictureId", "authenticationId"};

    @Override
    void register(Api api) {
        api.on("Tms/GetAndroidAppVersionCode", r -> store.settings.get("appVersionCode"));
        api.on("Tms/GetSetting", r -> row("tmsSetting", store.setting("tmsSetting"), "pusherSetting", store.setting("pusherSetting")));
        api.on("Tms/UpdateVersionCode", r -> {
            JsonObject driver = store.find("drivers", "userId", r.text("userId"));
            if (driver != null)
                driver.addProperty("versionCode", (int) r.number("versionCode"));
            return null;
        });
        api.on("Tms/GetDriverByUserId", r -> {
            JsonObject driver = store.find("drivers", "userId", r.text("userId"));
            if (driver != null) {
                driver.addProperty("online", true);
                driver.addProperty("lastOnlineTime", Api.formatDate(new Date(), true));
            }
            return driverView(driver, null);
        });
        api.on("Tms/AddDriverMyanmar", this::addDriver);
        // The code is the one the app made; the "SMS" is this server's log line.
        api.on("Tms/RequestOtp", r -> {
            store.table("otps").removeIf(o -> same(s(o, "phoneNo"), r.text("phoneNo")));
            store.table("otps").add(row("phoneNo", r.text("phoneNo"), "code", r.text("code")));
            System.out.println("SMS to " + r.text("phoneNo") + ": your code is " + r.text("code"));
            return null;
        });
        api.on("Tms/VerifyOtp", r -> {
            JsonObject testPhone = store.find("testPhones", "phoneNo", r.text("phoneNo"));
            JsonObject otp = store.find("otps", "phoneNo", r.text("phoneNo"));
            Api.refuseIf(!same(s(testPhone, "passcode"), r.text("otpCode")) && !same(s(otp, "code"), r.text("otpCode")),
                    "The code is not correct.");
            store.table("otps").remove(otp);
            return driverView(store.find("drivers", "phoneNo", r.text("phoneNo")), null);
        });
        api.on("Tms/AddTestPhoneNumber", r -> {
            store.table("testPhones").removeIf(p -> same(s(p, "phoneNo"), r.text("phoneNo")));
            store.table("testPhones").add(row("phoneNo", r.text("phoneNo"), "passcode", r.text("passcode")));
            return null;
        });
        api.on("Tms/UploadPicture", r -> row("pictureId", store.addPicture(r.file())));
        api.on("Tms/GetPictureUrl", r -> pictureUrl((int) r.number("pictureId")));
        api.on("pictures/*", r -> {
            Api.Raw picture = store.pictures.get(Integer.valueOf(r.path.substring(9)));
            Api.refuseIf(picture == null, "Picture not found.");
            return picture;
        });
    }

    private Object addDriver(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = store.find("drivers", "driverGuid", s(body, "driverGuid"));
        if (driver == null)
            driver = store.find("drivers", "userId", s(body, "userId"));
        if (driver == null) {
            String prefix = s(store.setting("tmsSetting"), "preFixDriverId");
            int number = 1001;
            while (store.find("drivers", "driverId", prefix + number) != null)
                number++;
            driver = row("driverGuid", guid(), "userId", s(body, "userId"), "driverId", prefix + number,
                    "phoneNo", s(body, "phoneNo"), "active", true, "online", true);
            store.table("drivers").add(driver);
        }
        for (String field : PROFILE_FIELDS)
            if (body.has(field))
                driver.add(field, body.get(field));
        return driverView(driver, null);
    }
}
