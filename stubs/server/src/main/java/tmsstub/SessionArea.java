// TMS server stand-in: version, settings, sign-in, driver profile and pictures.
package tmsstub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.google.gson.JsonObject;

final class SessionArea extends Area {

    private static final String[] PROFILE_FIELDS = {"name", "licenseNo", "plateNo", "carType", "township", "cng", "pictureId", "authenticationId"};

    @Override
    void register() {
        on("Tms/GetAndroidAppVersionCode", q -> seed.get("appVersionCode"));
        on("Tms/GetSetting", q -> seed.get("settings"));
        on("Tms/UpdateVersionCode", q -> {
            JsonObject driver = find("drivers", "userId", s(q, "userId"));
            if (driver != null)
                driver.addProperty("versionCode", i(q, "versionCode"));
            return null;
        });
        on("Tms/GetDriverByUserId", q -> {
            JsonObject driver = find("drivers", "userId", s(q, "userId"));
            if (driver != null) {
                driver.addProperty("online", true);
                driver.addProperty("lastOnlineTime", now(true));
            }
            return driverView(driver, null);
        });
        on("Tms/AddDriverMyanmar", SessionArea::addDriver);
        on("Tms/RequestOtp", q -> {
            System.out.println("SMS to " + s(q, "phoneNo") + ": your code is " + s(q, "code"));
            return setCode("otps", s(q, "phoneNo"), s(q, "code"));
        });
        on("Tms/VerifyOtp", q -> {
            JsonObject otp = find("otps", "phoneNo", s(q, "phoneNo"));
            refuseIf(!same(s(find("testPhones", "phoneNo", s(q, "phoneNo")), "code"), s(q, "otpCode")) && !same(s(otp, "code"), s(q, "otpCode")),
                    "The code is not correct.");
            table("otps").remove(otp);
            return driverView(find("drivers", "phoneNo", s(q, "phoneNo")), null);
        });
        on("Tms/AddTestPhoneNumber", q -> setCode("testPhones", s(q, "phoneNo"), s(q, "passcode")));
        on("Tms/UploadPicture", q -> row("pictureId", addPicture(new Raw("image/jpeg", s(q, "file").getBytes(ISO_8859_1)))));
        on("Tms/GetPictureUrl", q -> pictureUrl(i(q, "pictureId")));
        on("pictures", q -> pictures.get(i(q, "pictureId")));
    }

    private static Object setCode(String table, String phoneNo, String code) {
        table(table).removeIf(p -> same(s(p, "phoneNo"), phoneNo));
        table(table).add(row("phoneNo", phoneNo, "code", code));
        return null;
    }

    private static Object addDriver(JsonObject body) {
        JsonObject driver = find("drivers", "driverGuid", s(body, "driverGuid"));
        if (driver == null)
            driver = find("drivers", "userId", s(body, "userId"));
        if (driver == null) {
            String prefix = s(setting("tmsSetting"), "preFixDriverId");
            int number = 1001;
            while (find("drivers", "driverId", prefix + number) != null)
                number++;
            driver = add("drivers", "driverGuid", row("userId", s(body, "userId"), "driverId", prefix + number,
                    "phoneNo", s(body, "phoneNo"), "active", true, "online", true));
        }
        for (String field : PROFILE_FIELDS)
            if (body.has(field))
                driver.add(field, body.get(field));
        return driverView(driver, null);
    }
}
