// TMS server stand-in: version, settings, sign-in, driver profile and pictures.
package tmsstub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.google.gson.JsonObject;

final class SessionArea extends Area {

    @Override
    void register() {
        on("GetAndroidAppVersionCode", q -> seed.get("appVersionCode"));
        on("GetSetting", q -> seed.get("settings"));
        act("UpdateVersionCode", q -> set(find("drivers", "userId", s(q, "userId")), "versionCode", i(q, "versionCode")));
        on("GetDriverByUserId", q -> driverView(set(find("drivers", "userId", s(q, "userId")), "online", true, "lastOnlineTime", now(true)), null));
        on("AddDriverMyanmar", body -> {
            JsonObject driver = find("drivers", "driverGuid", s(body, "driverGuid"));
            if (driver == null)
                driver = find("drivers", "userId", s(body, "userId"));
            if (driver == null) {
                int number = 1001;
                while (find("drivers", "driverId", withPrefix("" + number)) != null)
                    number++;
                driver = add("drivers", "driverGuid", row("userId", s(body, "userId"), "driverId", withPrefix("" + number),
                        "phoneNo", s(body, "phoneNo"), "active", true, "online", true));
            }
            for (String field : new String[]{"name", "licenseNo", "plateNo", "carType", "township", "cng", "pictureId", "authenticationId"})
                if (body.has(field))
                    driver.add(field, body.get(field));
            return driverView(driver, null);
        });
        act("RequestOtp", q -> {
            System.out.println("SMS to " + s(q, "phoneNo") + ": your code is " + s(q, "code"));
            setCode("otps", q, "code");
        });
        on("VerifyOtp", q -> {
            JsonObject otp = find("otps", "phoneNo", s(q, "phoneNo"));
            refuseIf(!same(s(find("testPhones", "phoneNo", s(q, "phoneNo")), "code"), s(q, "otpCode")) && !same(s(otp, "code"), s(q, "otpCode")),
                    "The code is not correct.");
            table("otps").remove(otp);
            return driverView(find("drivers", "phoneNo", s(q, "phoneNo")), null);
        });
        act("AddTestPhoneNumber", q -> setCode("testPhones", q, "passcode"));
        on("UploadPicture", q -> row("pictureId", addPicture(new Raw("image/jpeg", s(q, "file").getBytes(ISO_8859_1)))));
        on("GetPictureUrl", q -> pictureUrl(i(q, "pictureId")));
        routes.put("pictures", q -> pictures.get(i(q, "pictureId")));
    }

    private static void setCode(String table, JsonObject q, String codeKey) {
        table(table).removeIf(p -> same(s(p, "phoneNo"), s(q, "phoneNo")));
        table(table).add(row("phoneNo", s(q, "phoneNo"), "code", s(q, codeKey)));
    }
}
