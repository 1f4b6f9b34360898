package tmsstub;

import static tmsstub.Store.b;
import static tmsstub.Store.blank;
import static tmsstub.Store.d;
import static tmsstub.Store.date;
import static tmsstub.Store.i;
import static tmsstub.Store.s;
import static tmsstub.Store.same;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Wallets: adding money by code, wallet requests (request, approve by code, reject, withdraw),
 * daily and group summaries, wallet agents and self top-ups proved by a receipt.
 */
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
        api.on("Tms/GetTotalWalletAmount", r -> d(driver(r.uuid("driverGuid")), "walletAmount"));
        api.on("Tms/RequestWallet", this::requestWallet);
        api.on("Tms/WithdrawWallet", this::withdrawWallet);
        api.on("Tms/GetWalletRequest", r -> walletRequests(r.json(), false));
        api.on("Tms/GetWalletRequestForUser", r -> walletRequests(r.json(), true));
        api.on("Tms/ApproveWalletRequest", this::approveWalletRequest);
        api.on("Tms/RejectWalletRequest", this::rejectWalletRequest);
        api.on("Tms/GetWalletSummaryByDate", this::walletSummaryByDate);
        api.on("Tms/GetGroupWalletAmount2", r -> groupSummary(r.uuid("groupGuid"), null, null));
        api.on("Tms/GetWalletSummaryByGroup2", r -> groupSummary(r.uuid("groupGuid"), r.date("fromDate"), r.date("toDate")));
        api.on("Tms/GetWalletSummaryDetailByGroup", this::walletSummaryDetailByGroup);
        api.on("Tms/GetTripWalletDetailByDriverId", this::tripWalletDetail);
        api.on("Tms/GetWalletAgents", this::getWalletAgents);
        api.on("Tms/AddWalletAgent", r -> saveAgent(r.json(), true));
        api.on("Tms/EditWalletAgent", r -> saveAgent(r.json(), false));
        api.on("Tms/RemoveWalletAgent", this::removeWalletAgent);
        api.on("Tms/GetSelfTopUpByTransactionNo", r -> topUpView(store.find("selfTopUps", "transactionNo", r.text("transactionNo", "").trim())));
        api.on("Tms/ProcessSelfTopUp", this::processSelfTopUp);
        api.on("Tms/GetSelfTopUpList", this::getSelfTopUpList);
        api.on("Tms/RejectSelfTopUp", this::rejectSelfTopUp);
    }

    private void checkCode(String code) {
        Api.refuseIf(!s(store.settings, "walletCode", "").equals(code == null ? "" : code.trim()), "The wallet code is not correct.");
    }

    // region wallet requests

    private JsonObject record(JsonObject driver, JsonObject requester, double amount, int type, int status, String note) {
        JsonObject row = new JsonObject();
        row.addProperty("walletRequestGuid", Store.guid());
        row.addProperty("driverGuid", s(driver, "driverGuid"));
        row.addProperty("requestDriverGuid", requester == null ? null : s(requester, "driverGuid"));
        row.addProperty("amount", amount);
        row.addProperty("note", note);
        row.addProperty("walletRequestTypeId", type);
        row.addProperty("statusId", status);
        row.addProperty("status", STATUS[status]);
        row.addProperty("transactionDate", Api.formatUtc(new Date()));
        store.table("walletRequests").add(row);
        return row;
    }

    private JsonObject requestView(JsonObject row) {
        JsonObject view = row.deepCopy();
        JsonObject driver = store.find("drivers", "driverGuid", s(row, "driverGuid"));
        JsonObject requester = store.find("drivers", "driverGuid", s(row, "requestDriverGuid"));
        view.addProperty("driverId", s(driver, "driverId"));
        view.addProperty("driverName", s(driver, "name"));
        view.addProperty("requestDriverName", requester == null ? "Group admin" : s(requester, "name"));
        view.remove("approveDriverGuid");
        return view;
    }

    /** Adds money to a driver's wallet at once; the code is the server's wallet code. */
    private Object addWallet(Api.Request r) {
        JsonObject driver = driver(r.uuid("driverGuid"));
        double amount = r.number("amount");
        Api.refuseIf(amount <= 0, "The amount must be above 0.");
        checkCode(r.text("code"));
        credit(driver, amount);
        record(driver, null, amount, TOP_UP, APPROVED, "Added by group admin");
        return Api.ok(null, String.format("%,.0f added to %s's wallet.", amount, s(driver, "name")));
    }

    private Object requestWallet(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = driver(s(body, "driverGuid"));
        JsonObject requester = driver(s(body, "requestDriverGuid"));
        Api.refuseIf(d(body, "amount") <= 0, "The amount must be above 0.");
        record(driver, requester, d(body, "amount"), TOP_UP, PENDING, s(body, "note", ""));
        return Api.ok(null, "The request was sent for approval.");
    }

    /** A wallet admin takes money back from a driver's wallet into their own. */
    private Object withdrawWallet(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = driver(s(body, "driverGuid"));
        JsonObject admin = driver(s(body, "requestDriverGuid"));
        double amount = d(body, "amount");
        Api.refuseIf(!b(admin, "walletAdmin"), "Only a wallet admin can withdraw.");
        Api.refuseIf(amount <= 0, "The amount must be above 0.");
        Api.refuseIf(d(driver, "walletAmount") < amount, String.format("%s's wallet holds only %,.0f.", s(driver, "name"), d(driver, "walletAmount")));
        credit(driver, -amount);
        credit(admin, amount);
        record(driver, admin, amount, WITHDRAW, APPROVED, s(body, "note", "")).addProperty("approveDriverGuid", s(admin, "driverGuid"));
        return Api.ok(null, "Withdrawn.");
    }

    /** Approval checks the code and moves the amount from the approving wallet admin to the driver. */
    private Object approveWalletRequest(Api.Request r) {
        JsonObject row = store.get("walletRequests", "walletRequestGuid", r.uuid("walletRequestGuid"), "Wallet request not found.");
        JsonObject admin = driver(r.uuid("approveDriverGuid"));
        Api.refuseIf(!b(admin, "walletAdmin"), "Only a wallet admin can approve.");
        Api.refuseIf(i(row, "statusId") != PENDING, "This request is already " + s(row, "status", "").toLowerCase(Locale.ROOT) + ".");
        checkCode(r.text("code"));
        JsonObject driver = driver(s(row, "driverGuid"));
        double amount = d(row, "amount");
        if (driver != admin) {
            Api.refuseIf(d(admin, "walletAmount") < amount, String.format("Your wallet holds only %,.0f.", d(admin, "walletAmount")));
            credit(admin, -amount);
        }
        credit(driver, amount);
        row.addProperty("statusId", APPROVED);
        row.addProperty("status", STATUS[APPROVED]);
        row.addProperty("approveDriverGuid", s(admin, "driverGuid"));
        return Api.ok(null, "Approved.");
    }

    private Object rejectWalletRequest(Api.Request r) {
        JsonObject row = store.get("walletRequests", "walletRequestGuid", r.uuid("walletRequestGuid"), "Wallet request not found.");
        Api.refuseIf(i(row, "statusId") != PENDING, "This request is already " + s(row, "status", "").toLowerCase(Locale.ROOT) + ".");
        row.addProperty("statusId", REJECTED);
        row.addProperty("status", STATUS[REJECTED]);
        return Api.ok(null, "Rejected.");
    }

    /** A wallet admin sees every request, others the ones they asked or that are theirs; ForUser only the driver's own. */
    private Object walletRequests(JsonObject dto, boolean forUser) {
        String driverGuid = s(dto, "driverGuid");
        JsonObject viewer = store.find("drivers", "driverGuid", driverGuid);
        boolean all = !forUser && viewer != null && b(viewer, "walletAdmin");
        Date from = date(dto, "fromDate");
        Date to = date(dto, "toDate");
        List<JsonObject> rows = store.table("walletRequests").stream()
                .filter(w -> all || same(s(w, "driverGuid"), driverGuid) || (!forUser && same(s(w, "requestDriverGuid"), driverGuid)))
                .filter(w -> inDays(Api.parseUtc(s(w, "transactionDate")), from, to))
                .map(this::requestView)
                .filter(v -> matches(s(dto, "searchText"), s(v, "driverId"), s(v, "driverName")))
                .sorted(Comparator.comparing((JsonObject v) -> s(v, "transactionDate")).reversed())
                .collect(Collectors.toList());
        return Api.page(rows, i(dto, "pageIndex"), pageSize());
    }

    /** One row per day and kind: the approved amounts of that day. */
    private Object walletSummaryByDate(Api.Request r) {
        Date from = r.date("fromDate");
        Date to = r.date("toDate");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        store.table("walletRequests").stream()
                .filter(w -> i(w, "statusId") == APPROVED)
                .filter(w -> inDays(Api.parseUtc(s(w, "transactionDate")), from, to))
                .sorted(Comparator.comparing((JsonObject w) -> s(w, "transactionDate")).reversed())
                .forEach(w -> {
                    Date when = Api.parseUtc(s(w, "transactionDate"));
                    int type = i(w, "walletRequestTypeId");
                    JsonObject row = rows.computeIfAbsent(day.format(when) + "/" + type, k -> {
                        JsonObject sum = new JsonObject();
                        sum.addProperty("walletRequestTypeId", type);
                        sum.addProperty("statusId", APPROVED);
                        sum.addProperty("driverId", day.format(when));
                        sum.addProperty("driverName", type == WITHDRAW ? "Withdrawals" : "Top-ups");
                        sum.addProperty("requestDriverName", "");
                        sum.addProperty("transactionDate", Api.formatUtc(startOfDay(when)));
                        sum.addProperty("amount", 0.0);
                        sum.addProperty("count", 0);
                        return sum;
                    });
                    row.addProperty("amount", d(row, "amount") + d(w, "amount"));
                    row.addProperty("count", i(row, "count") + 1);
                    row.addProperty("status", i(row, "count") + " approved");
                });
        return rows.values().stream().collect(Collectors.toList());
    }

    // endregion

    // region group wallet

    private List<JsonObject> groupTrips(String groupGuid, Date from, Date to) {
        return store.where("trips", t -> same(s(t, "groupGuid"), groupGuid) && inDays(date(t, "tripStartTime"), from, to));
    }

    /** The members' wallets and, over the range (all time when open), their trips and top-ups. */
    private Object groupSummary(String groupGuid, Date from, Date to) {
        group(groupGuid);
        List<JsonObject> members = members(groupGuid);
        Predicate<String> isMember = guid -> members.stream().anyMatch(m -> same(s(m, "driverGuid"), guid));
        List<JsonObject> trips = groupTrips(groupGuid, from, to);
        JsonObject summary = new JsonObject();
        summary.addProperty("walletAmount", members.stream().mapToDouble(m -> d(store.find("drivers", "driverGuid", s(m, "driverGuid")), "walletAmount")).sum());
        summary.addProperty("totalMember", members.size());
        summary.addProperty("totalTrip", trips.size());
        summary.addProperty("totalIncome", trips.stream().mapToDouble(t -> d(t, "totalAmount")).sum());
        summary.addProperty("totalCommission", trips.stream().mapToDouble(t -> d(t, "commission")).sum());
        double topUps = store.table("walletRequests").stream()
                .filter(w -> i(w, "statusId") == APPROVED && i(w, "walletRequestTypeId") == TOP_UP && isMember.test(s(w, "driverGuid")))
                .filter(w -> inDays(Api.parseUtc(s(w, "transactionDate")), from, to))
                .mapToDouble(w -> d(w, "amount")).sum();
        topUps += store.table("selfTopUps").stream()
                .filter(t -> i(t, "statusId") != REJECTED && isMember.test(s(t, "driverGuid")))
                .filter(t -> inDays(date(t, "createdDate"), from, to))
                .mapToDouble(t -> d(t, "amount")).sum();
        summary.addProperty("totalTopUp", topUps);
        return summary;
    }

    private Object walletSummaryDetailByGroup(Api.Request r) {
        String groupGuid = r.uuid("groupGuid");
        group(groupGuid);
        List<JsonObject> trips = groupTrips(groupGuid, r.date("fromDate"), r.date("toDate"));
        return members(groupGuid).stream().map(m -> {
            JsonObject driver = store.find("drivers", "driverGuid", s(m, "driverGuid"));
            List<JsonObject> own = trips.stream().filter(t -> same(s(t, "driverGuid"), s(m, "driverGuid"))).collect(Collectors.toList());
            JsonObject row = new JsonObject();
            row.addProperty("driverGuid", s(m, "driverGuid"));
            row.addProperty("driverId", s(driver, "driverId"));
            row.addProperty("driverName", s(driver, "name"));
            row.addProperty("totalTrip", own.size());
            row.addProperty("totalIncome", own.stream().mapToDouble(t -> d(t, "totalAmount")).sum());
            row.addProperty("totalCommission", own.stream().mapToDouble(t -> d(t, "commission")).sum());
            return row;
        }).collect(Collectors.toList());
    }

    private Object tripWalletDetail(Api.Request r) {
        JsonObject dto = r.json();
        List<JsonObject> rows = groupTrips(s(dto, "groupGuid"), date(dto, "fromDate"), date(dto, "toDate")).stream()
                .filter(t -> s(dto, "driverGuid") == null || same(s(t, "driverGuid"), s(dto, "driverGuid")))
                .sorted(Comparator.comparing((JsonObject t) -> date(t, "tripStartTime")).reversed())
                .map(t -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("tripId", i(t, "id"));
                    row.add("tripStartTime", t.get("tripStartTime"));
                    row.addProperty("totalAmount", d(t, "totalAmount"));
                    row.addProperty("commission", d(t, "commission"));
                    return row;
                }).collect(Collectors.toList());
        return Api.page(rows, i(dto, "pageIndex"), pageSize());
    }

    // endregion

    // region agents

    private JsonObject agentView(JsonObject agent) {
        JsonObject view = agent.deepCopy();
        view.addProperty("imageUrl", pictureUrl(i(agent, "pictureId")));
        return view;
    }

    private Object getWalletAgents(Api.Request r) {
        String groupGuid = s(group(r.uuid("groupGuid")), "groupGuid");
        return store.where("walletAgents", a -> same(s(a, "groupGuid"), groupGuid)).stream()
                .sorted(Comparator.comparingInt(a -> i(a, "displayOrder"))).map(this::agentView).collect(Collectors.toList());
    }

    private Object saveAgent(JsonObject body, boolean isNew) {
        String groupGuid = s(body, "groupGuid");
        requireSuperAdmin(s(body, "driverGuid"), groupGuid);
        Api.refuseIf(i(body, "payChannelId") <= 0, "Pay channel is required.");
        Api.refuseIf(blank(s(body, "walletAgentName")), "Account name is required.");
        Api.refuseIf(blank(s(body, "phoneNo")), "Phone number is required.");
        Api.refuseIf(i(body, "pictureId") > 0 && !store.pictures.containsKey(i(body, "pictureId")), "The QR picture was not uploaded.");
        JsonObject agent;
        if (isNew) {
            agent = new JsonObject();
            agent.addProperty("walletAgentGuid", Store.guid());
            store.table("walletAgents").add(agent);
        } else
            agent = store.get("walletAgents", "walletAgentGuid", s(body, "walletAgentGuid"), "Wallet agent not found.");
        for (String field : new String[]{"groupGuid", "driverGuid", "payChannelId", "walletAgentName", "phoneNo", "displayOrder", "pictureId"})
            agent.add(field, body.get(field));
        return agentView(agent);
    }

    private Object removeWalletAgent(Api.Request r) {
        JsonObject agent = store.get("walletAgents", "walletAgentGuid", r.uuid("walletAgentGuid"), "Wallet agent not found.");
        String groupGuid = r.uuid("groupGuid");
        requireSuperAdmin(r.uuid("driverGuid"), groupGuid);
        Api.refuseIf(!same(s(agent, "groupGuid"), groupGuid), "This agent belongs to another group.");
        store.table("walletAgents").remove(agent);
        return s(agent, "walletAgentGuid");
    }

    // endregion

    // region self top-up

    private JsonObject topUpView(JsonObject topUp) {
        if (topUp == null)
            return null;
        JsonObject view = topUp.deepCopy();
        JsonObject driver = store.find("drivers", "driverGuid", s(topUp, "driverGuid"));
        view.addProperty("driverId", s(driver, "driverId"));
        view.addProperty("driverName", s(driver, "name"));
        return view;
    }

    /**
     * Checks the receipt (unused transaction number, receiver one of the driver's wallet agents)
     * and credits the wallet at once; the top-up stays pending until a super admin rejects it.
     */
    private Object processSelfTopUp(Api.Request r) {
        JsonObject body = r.json();
        JsonObject driver = driver(s(body, "driverGuid"));
        String transactionNo = s(body, "transactionNo", "").trim();
        Api.refuseIf(transactionNo.isEmpty(), "Transaction number is required.");
        Api.refuseIf(store.find("selfTopUps", "transactionNo", transactionNo) != null, "This receipt has already been used.");
        Api.refuseIf(d(body, "amount") <= 0, "The amount must be above 0.");
        String receiveName = s(body, "receiveName", "").trim();
        String receiveNo = s(body, "receiveNo", "").trim();
        boolean agentFound = memberships(s(driver, "driverGuid")).stream()
                .flatMap(m -> store.where("walletAgents", a -> same(s(a, "groupGuid"), s(m, "groupGuid"))).stream())
                .anyMatch(a -> receiveName.equalsIgnoreCase(s(a, "walletAgentName")) && !receiveNo.isEmpty() && s(a, "phoneNo", "").contains(receiveNo));
        Api.refuseIf(!agentFound, "The receiver is not a wallet agent of your group.");
        JsonObject topUp = body.deepCopy();
        topUp.addProperty("selfTopUpGuid", Store.guid());
        topUp.addProperty("transactionNo", transactionNo);
        topUp.addProperty("statusId", PENDING);
        topUp.addProperty("createdDate", Store.now());
        topUp.remove("driverId");
        topUp.remove("driverName");
        store.table("selfTopUps").add(topUp);
        credit(driver, d(body, "amount"));
        return Api.ok(topUpView(topUp), String.format("%,.0f added to your wallet.", d(body, "amount")));
    }

    private Object getSelfTopUpList(Api.Request r) {
        JsonObject dto = r.json();
        Date from = date(dto, "fromDate");
        Date to = date(dto, "toDate");
        List<JsonObject> rows = store.table("selfTopUps").stream()
                .filter(t -> inDays(date(t, "createdDate"), from, to))
                .map(this::topUpView)
                .filter(v -> matches(s(dto, "searchQuery"), s(v, "driverId"), s(v, "driverName"), s(v, "transactionNo")))
                .sorted(Comparator.comparing((JsonObject v) -> date(v, "createdDate")).reversed())
                .collect(Collectors.toList());
        return Api.page(rows, i(dto, "pageIndex"), pageSize());
    }

    /** Rejecting a pending top-up takes its amount back from the wallet. */
    private Object rejectSelfTopUp(Api.Request r) {
        JsonObject topUp = store.get("selfTopUps", "selfTopUpGuid", r.uuid("selfTopUpGuid"), "Top-up not found.");
        String adminGuid = r.uuid("requestDriverGuid");
        JsonObject admin = driver(adminGuid);
        boolean allowed = b(admin, "walletAdmin") || memberships(s(topUp, "driverGuid")).stream()
                .anyMatch(m -> isSuperAdmin(adminGuid, s(m, "groupGuid")));
        Api.refuseIf(!allowed, "Only a super admin of the driver's group can reject a top-up.");
        Api.refuseIf(i(topUp, "statusId") != PENDING, "Only a pending top-up can be rejected.");
        topUp.addProperty("statusId", REJECTED);
        topUp.addProperty("rejectDriverGuid", adminGuid);
        JsonObject driver = store.find("drivers", "driverGuid", s(topUp, "driverGuid"));
        if (driver != null)
            credit(driver, -d(topUp, "amount"));
        return Api.ok(null, "The top-up was rejected and its amount taken back.");
    }

    // endregion
}
