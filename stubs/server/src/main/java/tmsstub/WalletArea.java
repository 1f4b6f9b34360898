// Part of the stand-in for the TMS server (see TmsServer): wallets, wallet requests, agents and self top-ups.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Predicate;

/** Wallets: money added by code, wallet requests, summaries, wallet agents and self top-ups. */
final class WalletArea extends Area {

    static final int TOP_UP = 1, WITHDRAW = 2;
    static final int PENDING = 1, APPROVED = 2, REJECTED = 3;
    private static final String[] STATUS = {"", "Pending", "Approved", "Rejected"};

    WalletArea(Store store, PusherServer pusher) {
        super(store, pusher);
    }

    @Override
    void register(Api api) {
        api.on("Tms/AddWallet", this::addWallet);
        api.on("Tms/GetTotalWalletAmount", r -> d(driver(r.text("driverGuid")), "walletAmount"));
        api.on("Tms/RequestWallet", r -> {
            JsonObject body = r.json();
            record(driver(s(body, "driverGuid")), s(body, "requestDriverGuid"), d(body, "amount"), TOP_UP, PENDING, s(body, "note"));
            return Api.ok(null, "The request was sent for approval.");
        });
        api.on("Tms/WithdrawWallet", this::withdrawWallet);
        api.on("Tms/GetWalletRequest", r -> walletRequests(r.json(), false));
        api.on("Tms/GetWalletRequestForUser", r -> walletRequests(r.json(), true));
        api.on("Tms/ApproveWalletRequest", this::approveWalletRequest);
        api.on("Tms/RejectWalletRequest", r -> {
            setStatus(pendingRequest(r), REJECTED);
            return Api.ok(null, "Rejected.");
        });
        api.on("Tms/GetWalletSummaryByDate", this::walletSummaryByDate);
        api.on("Tms/GetGroupWalletAmount2", r -> groupSummary(r.text("groupGuid"), null, null));
        api.on("Tms/GetWalletSummaryByGroup2", r -> groupSummary(r.text("groupGuid"), r.date("fromDate"), r.date("toDate")));
        api.on("Tms/GetWalletSummaryDetailByGroup", r -> {
            List<JsonObject> trips = groupTrips(r.text("groupGuid"), r.date("fromDate"), r.date("toDate"));
            return members(r.text("groupGuid")).stream().map(m -> TripArea.summaryRow(memberDriver(m), trips))
                    .filter(Objects::nonNull).toList();
        });
        api.on("Tms/GetTripWalletDetailByDriverId", this::tripWalletDetail);
        api.on("Tms/GetWalletAgents", r -> store.where("walletAgents", a -> same(s(a, "groupGuid"), r.text("groupGuid"))).stream()
                .sorted(Comparator.comparingInt(a -> i(a, "displayOrder"))).map(this::agentView).toList());
        api.on("Tms/AddWalletAgent", this::addWalletAgent);
        api.on("Tms/RemoveWalletAgent", r -> {
            JsonObject agent = store.get("walletAgents", "walletAgentGuid", r.text("walletAgentGuid"), "Wallet agent not found.");
            store.table("walletAgents").remove(agent);
            return s(agent, "walletAgentGuid");
        });
        api.on("Tms/GetSelfTopUpByTransactionNo", r -> withDriver(store.find("selfTopUps", "transactionNo", r.text("transactionNo"))));
        api.on("Tms/ProcessSelfTopUp", this::processSelfTopUp);
        api.on("Tms/GetSelfTopUpList", this::getSelfTopUpList);
        api.on("Tms/RejectSelfTopUp", this::rejectSelfTopUp);
    }

    private void checkCode(String code) {
        Api.refuseIf(!s(store.settings, "walletCode", "").equals(code), "The wallet code is not correct.");
    }

    private static Date transactionDate(JsonObject walletRequest) {
        return Api.parseDate(s(walletRequest, "transactionDate"), true);
    }

    private void record(JsonObject driver, String requestDriverGuid, double amount, int type, int status, String note) {
        JsonObject row = new JsonObject();
        row.addProperty("walletRequestGuid", guid());
        row.addProperty("driverGuid", s(driver, "driverGuid"));
        row.addProperty("requestDriverGuid", requestDriverGuid);
        row.addProperty("amount", amount);
        row.addProperty("note", note);
        row.addProperty("walletRequestTypeId", type);
        setStatus(row, status);
        row.addProperty("transactionDate", Api.formatUtc(new Date()));
        store.table("walletRequests").add(row);
    }

    private static void setStatus(JsonObject row, int status) {
        row.addProperty("statusId", status);
        row.addProperty("status", STATUS[status]);
    }

    private JsonObject pendingRequest(Api.Request r) {
        JsonObject row = store.get("walletRequests", "walletRequestGuid", r.text("walletRequestGuid"), "Wallet request not found.");
        Api.refuseIf(i(row, "statusId") != PENDING, "This request is no longer pending.");
        return row;
    }

    private JsonObject requestView(JsonObject row) {
        JsonObject view = withDriver(row);
        JsonObject requester = store.find("drivers", "driverGuid", s(row, "requestDriverGuid"));
        view.addProperty("requestDriverName", requester == null ? "Group admin" : s(requester, "name"));
        return view;
    }

    /** Adds money to a driver's wallet at once, given the wallet code. */
    private Object addWallet(Api.Request r) {
        JsonObject driver = driver(r.text("driverGuid"));
        double amount = r.number("amount");
        checkCode(r.text("code"));
        credit(driver, amount);
        record(driver, null, amount, TOP_UP, APPROVED, "Added by group admin");
        return Api.ok(null, String.format("%,.0f added to %s's wallet.", amount, s(driver, "name")));
    }

    /** A wallet admin takes money back from a driver's wallet into their own. */
    private Object withdrawWallet(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = driver(s(body, "driverGuid"));
        JsonObject admin = driver(s(body, "requestDriverGuid"));
        double amount = d(body, "amount");
        Api.refuseIf(d(driver, "walletAmount") < amount, "The driver's wallet holds less than that.");
        credit(driver, -amount);
        credit(admin, amount);
        record(driver, s(admin, "driverGuid"), amount, WITHDRAW, APPROVED, s(body, "note"));
        return Api.ok(null, "Withdrawn.");
    }

    /** Approval checks the code and moves the amount from the approving wallet admin to the driver. */
    private Object approveWalletRequest(Api.Request r) {
        JsonObject row = pendingRequest(r);
        JsonObject admin = driver(r.text("approveDriverGuid"));
        checkCode(r.text("code"));
        JsonObject driver = driver(s(row, "driverGuid"));
        double amount = d(row, "amount");
        if (driver != admin) {
            Api.refuseIf(d(admin, "walletAmount") < amount, "Your wallet holds less than that.");
            credit(admin, -amount);
        }
        credit(driver, amount);
        setStatus(row, APPROVED);
        return Api.ok(null, "Approved.");
    }

    /** A wallet admin sees all requests, others theirs and the ones they asked; forUser: theirs. */
    private Object walletRequests(JsonObject dto, boolean forUser) {
        String driverGuid = s(dto, "driverGuid");
        boolean all = !forUser && b(store.find("drivers", "driverGuid", driverGuid), "walletAdmin");
        List<JsonObject> rows = store.table("walletRequests").stream()
                .filter(w -> all || same(s(w, "driverGuid"), driverGuid) || (!forUser && same(s(w, "requestDriverGuid"), driverGuid)))
                .filter(w -> inDays(transactionDate(w), date(dto, "fromDate"), date(dto, "toDate")))
                .map(this::requestView)
                .filter(v -> matches(s(dto, "searchText"), s(v, "driverId"), s(v, "driverName")))
                .sorted(newestFirst("transactionDate")).toList();
        return page(rows, dto);
    }

    /** Per day and kind the approved amount, the day shown as the driver id. */
    private Object walletSummaryByDate(Api.Request r) {
        Map<String, JsonObject> rows = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject w : store.where("walletRequests", w -> i(w, "statusId") == APPROVED
                && inDays(transactionDate(w), r.date("fromDate"), r.date("toDate")))) {
            Date when = transactionDate(w);
            int type = i(w, "walletRequestTypeId");
            JsonObject row = rows.computeIfAbsent(day(when) + "/" + type, k -> {
                JsonObject sum = new JsonObject();
                sum.addProperty("walletRequestTypeId", type);
                setStatus(sum, APPROVED);
                sum.addProperty("driverId", day(when));
                sum.addProperty("driverName", type == WITHDRAW ? "Withdrawals" : "Top-ups");
                sum.add("transactionDate", w.get("transactionDate"));
                return sum;
            });
            row.addProperty("amount", d(row, "amount") + d(w, "amount"));
        }
        return rows.values();
    }

    private List<JsonObject> groupTrips(String groupGuid, Date from, Date to) {
        group(groupGuid);
        return store.where("trips", t -> same(s(t, "groupGuid"), groupGuid) && inDays(date(t, "tripStartTime"), from, to));
    }

    /** The members' wallets, and their trips and top-ups in the range (none: all time). */
    private Object groupSummary(String groupGuid, Date from, Date to) {
        List<JsonObject> trips = groupTrips(groupGuid, from, to);
        List<JsonObject> members = members(groupGuid);
        Predicate<String> isMember = guid -> members.stream().anyMatch(m -> same(s(m, "driverGuid"), guid));
        JsonObject summary = new JsonObject();
        summary.addProperty("walletAmount", members.stream().mapToDouble(m -> d(memberDriver(m), "walletAmount")).sum());
        summary.addProperty("totalMember", members.size());
        summary.addProperty("totalTrip", trips.size());
        summary.addProperty("totalIncome", TripArea.sum(trips, "totalAmount"));
        summary.addProperty("totalCommission", TripArea.sum(trips, "commission"));
        double topUps = TripArea.sum(store.where("walletRequests", w -> i(w, "statusId") == APPROVED && i(w, "walletRequestTypeId") == TOP_UP
                && isMember.test(s(w, "driverGuid")) && inDays(transactionDate(w), from, to)), "amount");
        topUps += TripArea.sum(store.where("selfTopUps", t -> i(t, "statusId") != REJECTED
                && isMember.test(s(t, "driverGuid")) && inDays(date(t, "createdDate"), from, to)), "amount");
        summary.addProperty("totalTopUp", topUps);
        return summary;
    }

    private Object tripWalletDetail(Api.Request r) {
        JsonObject dto = r.json();
        List<JsonObject> rows = groupTrips(s(dto, "groupGuid"), date(dto, "fromDate"), date(dto, "toDate")).stream()
                .filter(t -> s(dto, "driverGuid") == null || same(s(t, "driverGuid"), s(dto, "driverGuid")))
                .sorted(newestFirst("tripStartTime"))
                .map(t -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("tripId", i(t, "id"));
                    for (String key : new String[]{"tripStartTime", "totalAmount", "commission"})
                        row.add(key, t.get(key));
                    return row;
                }).toList();
        return page(rows, dto);
    }

    private JsonObject agentView(JsonObject agent) {
        JsonObject view = agent.deepCopy();
        view.addProperty("imageUrl", pictureUrl(i(agent, "pictureId")));
        return view;
    }

    private Object addWalletAgent(Api.Request r) {
        JsonObject body = r.json();
        JsonObject agent = new JsonObject();
        agent.addProperty("walletAgentGuid", guid());
        for (String field : new String[]{"groupGuid", "driverGuid", "payChannelId", "walletAgentName", "phoneNo", "displayOrder", "pictureId"})
            agent.add(field, body.get(field));
        store.table("walletAgents").add(agent);
        return agentView(agent);
    }

    /**
     * A receipt (the app has matched its receiver to an agent) with an unused transaction number
     * credits the wallet at once; the top-up stays pending until a super admin rejects it.
     */
    private Object processSelfTopUp(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = driver(s(body, "driverGuid"));
        Api.refuseIf(store.find("selfTopUps", "transactionNo", s(body, "transactionNo")) != null, "This receipt has already been used.");
        body.addProperty("selfTopUpGuid", guid());
        body.addProperty("statusId", PENDING);
        body.addProperty("createdDate", now());
        store.table("selfTopUps").add(body);
        credit(driver, d(body, "amount"));
        return Api.ok(withDriver(body), String.format("%,.0f added to your wallet.", d(body, "amount")));
    }

    private Object getSelfTopUpList(Api.Request r) {
        JsonObject dto = r.json();
        List<JsonObject> rows = store.table("selfTopUps").stream()
                .filter(t -> inDays(date(t, "createdDate"), date(dto, "fromDate"), date(dto, "toDate")))
                .map(this::withDriver)
                .filter(v -> matches(s(dto, "searchQuery"), s(v, "driverId"), s(v, "driverName"), s(v, "transactionNo")))
                .sorted(newestFirst("createdDate")).toList();
        return page(rows, dto);
    }

    /** Rejecting a pending top-up takes its amount back from the wallet. */
    private Object rejectSelfTopUp(Api.Request r) {
        JsonObject topUp = store.get("selfTopUps", "selfTopUpGuid", r.text("selfTopUpGuid"), "Top-up not found.");
        Api.refuseIf(i(topUp, "statusId") != PENDING, "Only a pending top-up can be rejected.");
        topUp.addProperty("statusId", REJECTED);
        topUp.addProperty("rejectDriverGuid", r.text("requestDriverGuid"));
        credit(driver(s(topUp, "driverGuid")), -d(topUp, "amount"));
        return Api.ok(null, "The top-up was rejected and its amount taken back.");
    }
}
