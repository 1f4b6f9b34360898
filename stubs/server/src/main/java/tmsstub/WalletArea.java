// TMS server stand-in: wallets, wallet requests, agents and self top-ups.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class WalletArea extends Area {

    static final int TOP_UP = 1, WITHDRAW = 2;
    static final int PENDING = 1, APPROVED = 2, REJECTED = 3;
    private static final String[] STATUS = {"", "Pending", "Approved", "Rejected"};

    @Override
    void register() {
        on("Tms/AddWallet", q -> {
            checkCode(s(q, "code"));
            credit(driver(q), d(q, "amount"));
            return record(row("driverGuid", s(q, "driverGuid"), "amount", d(q, "amount"), "note", "Added by group admin"), TOP_UP, APPROVED);
        });
        on("Tms/GetTotalWalletAmount", q -> d(driver(q), "walletAmount"));
        on("Tms/RequestWallet", body -> record(body, TOP_UP, PENDING));
        on("Tms/WithdrawWallet", body -> {
            JsonObject driver = driver(body);
            refuseIf(d(driver, "walletAmount") < d(body, "amount"), "The wallet holds less than that.");
            credit(driver, -d(body, "amount"));
            credit(get("drivers", "driverGuid", s(body, "requestDriverGuid")), d(body, "amount"));
            return record(body, WITHDRAW, APPROVED);
        });
        on("Tms/GetWalletRequest", q -> walletRequests(q, false));
        on("Tms/GetWalletRequestForUser", q -> walletRequests(q, true));
        on("Tms/ApproveWalletRequest", q -> {
            JsonObject row = pendingRequest(q);
            JsonObject admin = get("drivers", "driverGuid", s(q, "approveDriverGuid"));
            checkCode(s(q, "code"));
            if (driver(row) != admin) {
                refuseIf(d(admin, "walletAmount") < d(row, "amount"), "Your wallet holds less than that.");
                credit(admin, -d(row, "amount"));
            }
            credit(driver(row), d(row, "amount"));
            return setStatus(row, APPROVED);
        });
        on("Tms/RejectWalletRequest", q -> setStatus(pendingRequest(q), REJECTED));
        on("Tms/GetWalletSummaryByDate", q -> where("walletRequests", w -> i(w, "statusId") == APPROVED && inDays(w, "transactionDate", q)).stream()
                .map(Area::withDriver).sorted(newestFirst("transactionDate")).toList());
        on("Tms/GetGroupWalletAmount2", WalletArea::groupSummary);
        on("Tms/GetWalletSummaryByGroup2", WalletArea::groupSummary);
        on("Tms/GetWalletSummaryDetailByGroup", q -> summaryRows(s(q, "groupGuid"), groupTrips(q)));
        on("Tms/GetTripWalletDetailByDriverId", dto -> page(groupTrips(dto).stream()
                .filter(t -> s(dto, "driverGuid") == null || same(s(t, "driverGuid"), s(dto, "driverGuid")))
                .sorted(newestFirst("tripStartTime"))
                .map(t -> row("tripId", t.get("id"), "tripStartTime", t.get("tripStartTime"), "totalAmount", t.get("totalAmount"),
                        "commission", t.get("commission")))
                .toList(), dto));
        on("Tms/GetWalletAgents", q -> where("walletAgents", a -> same(s(a, "groupGuid"), s(q, "groupGuid"))).stream()
                .sorted(Comparator.comparingInt(a -> i(a, "displayOrder"))).map(Area::withImage).toList());
        on("Tms/AddWalletAgent", agent -> withImage(add("walletAgents", "walletAgentGuid", agent)));
        on("Tms/RemoveWalletAgent", q -> remove("walletAgents", "walletAgentGuid", s(q, "walletAgentGuid")));
        on("Tms/GetSelfTopUpByTransactionNo", q -> withDriver(find("selfTopUps", "transactionNo", s(q, "transactionNo"))));
        on("Tms/ProcessSelfTopUp", body -> {
            refuseIf(find("selfTopUps", "transactionNo", s(body, "transactionNo")) != null, "This receipt has already been used.");
            credit(driver(body), d(body, "amount"));
            body.addProperty("statusId", PENDING);
            body.addProperty("createdDate", now(false));
            return add("selfTopUps", "selfTopUpGuid", body);
        });
        on("Tms/GetSelfTopUpList", dto -> page(table("selfTopUps").stream()
                .filter(t -> inDays(t, "createdDate", dto))
                .map(Area::withDriver)
                .filter(v -> matches(s(dto, "searchQuery"), s(v, "driverId"), s(v, "driverName"), s(v, "transactionNo")))
                .sorted(newestFirst("createdDate")).toList(), dto));
        on("Tms/RejectSelfTopUp", q -> {
            JsonObject topUp = get("selfTopUps", "selfTopUpGuid", s(q, "selfTopUpGuid"));
            topUp.addProperty("statusId", REJECTED);
            return credit(driver(topUp), -d(topUp, "amount"));
        });
    }

    private static void checkCode(String code) {
        refuseIf(!s(seed, "walletCode").equals(code), "The wallet code is not correct.");
    }

    private static Object record(JsonObject row, int type, int status) {
        row.addProperty("walletRequestTypeId", type);
        row.addProperty("transactionDate", now(true));
        JsonObject requester = find("drivers", "driverGuid", s(row, "requestDriverGuid"));
        row.addProperty("requestDriverName", requester == null ? "Group admin" : s(requester, "name"));
        return setStatus(add("walletRequests", "walletRequestGuid", row), status);
    }

    private static Object setStatus(JsonObject row, int status) {
        row.addProperty("statusId", status);
        row.addProperty("status", STATUS[status]);
        return null;
    }

    private static JsonObject pendingRequest(JsonObject q) {
        JsonObject row = get("walletRequests", "walletRequestGuid", s(q, "walletRequestGuid"));
        refuseIf(i(row, "statusId") != PENDING, "This request is no longer pending.");
        return row;
    }

    private static Object walletRequests(JsonObject dto, boolean forUser) {
        String driverGuid = s(dto, "driverGuid");
        boolean all = !forUser && b(driver(dto), "walletAdmin");
        return page(table("walletRequests").stream()
                .filter(w -> all || same(s(w, "driverGuid"), driverGuid) || (!forUser && same(s(w, "requestDriverGuid"), driverGuid)))
                .filter(w -> inDays(w, "transactionDate", dto))
                .map(Area::withDriver)
                .filter(v -> matches(s(dto, "searchText"), s(v, "driverId"), s(v, "driverName")))
                .sorted(newestFirst("transactionDate")).toList(), dto);
    }

    private static Object groupSummary(JsonObject q) {
        List<JsonObject> trips = groupTrips(q);
        List<JsonObject> members = members(s(q, "groupGuid"));
        double topUps = sum(where("walletRequests", w -> i(w, "statusId") == APPROVED && i(w, "walletRequestTypeId") == TOP_UP
                && membership(s(w, "driverGuid"), s(q, "groupGuid")) != null && inDays(w, "transactionDate", q)), "amount");
        topUps += sum(where("selfTopUps", t -> i(t, "statusId") != REJECTED
                && membership(s(t, "driverGuid"), s(q, "groupGuid")) != null && inDays(t, "createdDate", q)), "amount");
        return row("walletAmount", members.stream().mapToDouble(m -> d(driver(m), "walletAmount")).sum(),
                "totalMember", members.size(), "totalTrip", trips.size(), "totalIncome", sum(trips, "totalAmount"),
                "totalCommission", sum(trips, "commission"), "totalTopUp", topUps);
    }
}
