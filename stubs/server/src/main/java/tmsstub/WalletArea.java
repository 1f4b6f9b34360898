// Part of the stand-in for the TMS server (see TmsServer): wallets, wallet requests, agents and self top-ups.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class WalletArea extends Area {

    static final int TOP_UP = 1, WITHDRAW = 2;
    static final int PENDING = 1, APPROVED = 2, REJECTED = 3;
    private static final String[] STATUS = {"", "Pending", "Approved", "Rejected"};

    @Override
    void register(Api api) {
        api.on("Tms/AddWallet", r -> {
            JsonObject driver = driver(r.text("driverGuid"));
            checkCode(r.text("code"));
            credit(driver, r.number("amount"));
            record(driver, null, r.number("amount"), TOP_UP, APPROVED, "Added by group admin");
            return null;
        });
        api.on("Tms/GetTotalWalletAmount", r -> d(driver(r.text("driverGuid")), "walletAmount"));
        api.on("Tms/RequestWallet", r -> {
            JsonObject body = r.json();
            record(driver(s(body, "driverGuid")), s(body, "requestDriverGuid"), d(body, "amount"), TOP_UP, PENDING, s(body, "note"));
            return null;
        });
        api.on("Tms/WithdrawWallet", this::withdrawWallet);
        api.on("Tms/GetWalletRequest", r -> walletRequests(r.json(), false));
        api.on("Tms/GetWalletRequestForUser", r -> walletRequests(r.json(), true));
        api.on("Tms/ApproveWalletRequest", this::approveWalletRequest);
        api.on("Tms/RejectWalletRequest", r -> {
            setStatus(pendingRequest(r), REJECTED);
            return null;
        });
        api.on("Tms/GetWalletSummaryByDate", this::walletSummaryByDate);
        api.on("Tms/GetGroupWalletAmount2", r -> groupSummary(r.text("groupGuid"), null, null));
        api.on("Tms/GetWalletSummaryByGroup2", r -> groupSummary(r.text("groupGuid"), r.date("fromDate"), r.date("toDate")));
        api.on("Tms/GetWalletSummaryDetailByGroup", r -> {
            List<JsonObject> trips = groupTrips(r.text("groupGuid"), r.date("fromDate"), r.date("toDate"));
            return members(r.text("groupGuid")).stream().map(m -> TripArea.summaryRow(memberDriver(m), trips)).toList();
        });
        api.on("Tms/GetTripWalletDetailByDriverId", r -> {
            JsonObject dto = r.json();
            return page(groupTrips(s(dto, "groupGuid"), date(dto, "fromDate"), date(dto, "toDate")).stream()
                    .filter(t -> s(dto, "driverGuid") == null || same(s(t, "driverGuid"), s(dto, "driverGuid")))
                    .sorted(newestFirst("tripStartTime"))
                    .map(t -> row("tripId", t.get("id"), "tripStartTime", t.get("tripStartTime"), "totalAmount", t.get("totalAmount"),
                            "commission", t.get("commission")))
                    .toList(), dto);
        });
        api.on("Tms/GetWalletAgents", r -> store.where("walletAgents", a -> same(s(a, "groupGuid"), r.text("groupGuid"))).stream()
                .sorted(Comparator.comparingInt(a -> i(a, "displayOrder"))).map(Area::withImage).toList());
        api.on("Tms/AddWalletAgent", r -> {
            JsonObject agent = r.json();
            agent.addProperty("walletAgentGuid", guid());
            store.table("walletAgents").add(agent);
            return withImage(agent);
        });
        api.on("Tms/RemoveWalletAgent", r -> {
            store.table("walletAgents").remove(store.get("walletAgents", "walletAgentGuid", r.text("walletAgentGuid")));
            return r.text("walletAgentGuid");
        });
        api.on("Tms/GetSelfTopUpByTransactionNo", r -> withDriver(store.find("selfTopUps", "transactionNo", r.text("transactionNo"))));
        api.on("Tms/ProcessSelfTopUp", this::processSelfTopUp);
        api.on("Tms/GetSelfTopUpList", r -> {
            JsonObject dto = r.json();
            return page(store.table("selfTopUps").stream()
                    .filter(t -> inDays(date(t, "createdDate"), date(dto, "fromDate"), date(dto, "toDate")))
                    .map(Area::withDriver)
                    .filter(v -> matches(s(dto, "searchQuery"), s(v, "driverId"), s(v, "driverName"), s(v, "transactionNo")))
                    .sorted(newestFirst("createdDate")).toList(), dto);
        });
        // The app offers only pending top-ups for rejection.
        api.on("Tms/RejectSelfTopUp", r -> {
            JsonObject topUp = store.get("selfTopUps", "selfTopUpGuid", r.text("selfTopUpGuid"));
            topUp.addProperty("statusId", REJECTED);
            credit(driver(s(topUp, "driverGuid")), -d(topUp, "amount"));
            return null;
        });
    }

    private void checkCode(String code) {
        Api.refuseIf(!s(store.settings, "walletCode").equals(code), "The wallet code is not correct.");
    }

    private static Date transactionDate(JsonObject walletRequest) {
        return Api.parseDate(s(walletRequest, "transactionDate"), true);
    }

    private static void record(JsonObject driver, String requestDriverGuid, double amount, int type, int status, String note) {
        JsonObject row = row("walletRequestGuid", guid(), "driverGuid", s(driver, "driverGuid"), "requestDriverGuid", requestDriverGuid,
                "amount", amount, "note", note, "walletRequestTypeId", type, "transactionDate", Api.formatDate(new Date(), true));
        setStatus(row, status);
        store.table("walletRequests").add(row);
    }

    private static void setStatus(JsonObject row, int status) {
        row.addProperty("statusId", status);
        row.addProperty("status", STATUS[status]);
    }

    private static JsonObject pendingRequest(Api.Request r) {
        JsonObject row = store.get("walletRequests", "walletRequestGuid", r.text("walletRequestGuid"));
        Api.refuseIf(i(row, "statusId") != PENDING, "This request is no longer pending.");
        return row;
    }

    /** A wallet admin takes money back from a driver's wallet into their own. */
    private Object withdrawWallet(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = driver(s(body, "driverGuid"));
        double amount = d(body, "amount");
        Api.refuseIf(d(driver, "walletAmount") < amount, "The driver's wallet holds less than that.");
        credit(driver, -amount);
        credit(driver(s(body, "requestDriverGuid")), amount);
        record(driver, s(body, "requestDriverGuid"), amount, WITHDRAW, APPROVED, s(body, "note"));
        return null;
    }

    private Object approveWalletRequest(Api.Request r) {
        JsonObject row = pendingRequest(r);
        JsonObject admin = driver(r.text("approveDriverGuid"));
        checkCode(r.text("code"));
        JsonObject driver = driver(s(row, "driverGuid"));
        if (driver != admin) {
            Api.refuseIf(d(admin, "walletAmount") < d(row, "amount"), "Your wallet holds less than that.");
            credit(admin, -d(row, "amount"));
        }
        credit(driver, d(row, "amount"));
        setStatus(row, APPROVED);
        return null;
    }

    /** A wallet admin sees all requests, others theirs and the ones they asked; forUser: theirs. */
    private Object walletRequests(JsonObject dto, boolean forUser) {
        String driverGuid = s(dto, "driverGuid");
        boolean all = !forUser && b(store.find("drivers", "driverGuid", driverGuid), "walletAdmin");
        List<JsonObject> rows = store.table("walletRequests").stream()
                .filter(w -> all || same(s(w, "driverGuid"), driverGuid) || (!forUser && same(s(w, "requestDriverGuid"), driverGuid)))
                .filter(w -> inDays(transactionDate(w), date(dto, "fromDate"), date(dto, "toDate")))
                .map(w -> {
                    JsonObject view = withDriver(w);
                    JsonObject requester = store.find("drivers", "driverGuid", s(w, "requestDriverGuid"));
                    view.addProperty("requestDriverName", requester == null ? "Group admin" : s(requester, "name"));
                    return view;
                })
                .filter(v -> matches(s(dto, "searchText"), s(v, "driverId"), s(v, "driverName")))
                .sorted(newestFirst("transactionDate")).toList();
        return page(rows, dto);
    }

    /** Per day and kind the approved amount, the day shown as the driver id. */
    private Object walletSummaryByDate(Api.Request r) {
        Map<String, JsonObject> rows = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject w : store.where("walletRequests", w -> i(w, "statusId") == APPROVED
                && inDays(transactionDate(w), r.date("fromDate"), r.date("toDate")))) {
            String day = day(transactionDate(w));
            int type = i(w, "walletRequestTypeId");
            JsonObject row = rows.computeIfAbsent(day + "/" + type, k -> row("walletRequestTypeId", type, "statusId", APPROVED,
                    "status", STATUS[APPROVED], "driverId", day, "driverName", type == WITHDRAW ? "Withdrawals" : "Top-ups",
                    "transactionDate", w.get("transactionDate")));
            row.addProperty("amount", d(row, "amount") + d(w, "amount"));
        }
        return rows.values();
    }

    private static List<JsonObject> groupTrips(String groupGuid, Date from, Date to) {
        return store.where("trips", t -> same(s(t, "groupGuid"), groupGuid) && inDays(date(t, "tripStartTime"), from, to));
    }

    private static Object groupSummary(String groupGuid, Date from, Date to) {
        List<JsonObject> trips = groupTrips(groupGuid, from, to);
        List<JsonObject> members = members(groupGuid);
        List<String> memberGuids = members.stream().map(m -> s(m, "driverGuid")).toList();
        double topUps = sum(store.where("walletRequests", w -> i(w, "statusId") == APPROVED && i(w, "walletRequestTypeId") == TOP_UP
                && memberGuids.contains(s(w, "driverGuid")) && inDays(transactionDate(w), from, to)), "amount");
        topUps += sum(store.where("selfTopUps", t -> i(t, "statusId") != REJECTED
                && memberGuids.contains(s(t, "driverGuid")) && inDays(date(t, "createdDate"), from, to)), "amount");
        return row("walletAmount", members.stream().mapToDouble(m -> d(memberDriver(m), "walletAmount")).sum(),
                "totalMember", members.size(), "totalTrip", trips.size(), "totalIncome", sum(trips, "totalAmount"),
                "totalCommission", sum(trips, "commission"), "totalTopUp", topUps);
    }

    /** A receipt credits the wallet at once, pending until a super admin rejects it. */
    private Object processSelfTopUp(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = driver(s(body, "driverGuid"));
        Api.refuseIf(store.find("selfTopUps", "transactionNo", s(body, "transactionNo")) != null, "This receipt has already been used.");
        body.addProperty("selfTopUpGuid", guid());
        body.addProperty("statusId", PENDING);
        body.addProperty("createdDate", Api.formatDate(new Date(), false));
        store.table("selfTopUps").add(body);
        credit(driver, d(body, "amount"));
        return null;
    }
}
