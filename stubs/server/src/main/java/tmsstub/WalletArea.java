// TMS server stand-in: wallets, wallet requests, agents and self top-ups.
package tmsstub;

import com.google.gson.JsonObject;

import java.util.*;

final class WalletArea extends Area {

    static final int TOP_UP = 1, WITHDRAW = 2;
    static final int PENDING = 1, APPROVED = 2, REJECTED = 3;
    private static final String[] STATUS = {"", "Pending", "Approved", "Rejected"};

    @Override
    void register() {
        act("AddWallet", q -> {
            checkCode(s(q, "code"));
            credit(driver(q), d(q, "amount"));
            record(row("driverGuid", s(q, "driverGuid"), "amount", d(q, "amount"), "note", "Added by group admin"), TOP_UP, APPROVED);
        });
        on("GetTotalWalletAmount", q -> d(driver(q), "walletAmount"));
        act("RequestWallet", body -> record(body, TOP_UP, PENDING));
        act("WithdrawWallet", body -> {
            refuseIf(d(driver(body), "walletAmount") < d(body, "amount"), "The wallet holds less than that.");
            credit(driver(body), -d(body, "amount"));
            credit(get("drivers", "driverGuid", s(body, "requestDriverGuid")), d(body, "amount"));
            record(body, WITHDRAW, APPROVED);
        });
        on("GetWalletRequest", q -> walletRequests(q, false));
        on("GetWalletRequestForUser", q -> walletRequests(q, true));
        act("ApproveWalletRequest", q -> {
            JsonObject row = pendingRequest(q);
            JsonObject admin = get("drivers", "driverGuid", s(q, "approveDriverGuid"));
            checkCode(s(q, "code"));
            if (driver(row) != admin) {
                refuseIf(d(admin, "walletAmount") < d(row, "amount"), "Your wallet holds less than that.");
                credit(admin, -d(row, "amount"));
            }
            credit(driver(row), d(row, "amount"));
            setStatus(row, APPROVED);
        });
        act("RejectWalletRequest", q -> setStatus(pendingRequest(q), REJECTED));
        on("GetWalletSummaryByDate", q -> select(table("walletRequests").stream().filter(w -> i(w, "statusId") == APPROVED).map(Area::withDriver),
                q, "transactionDate", "searchQuery"));
        on("GetGroupWalletAmount2", WalletArea::groupSummary);
        on("GetWalletSummaryByGroup2", WalletArea::groupSummary);
        on("GetWalletSummaryDetailByGroup", q -> summaryRows(s(q, "groupGuid"), groupTrips(q)));
        on("GetTripWalletDetailByDriverId", dto -> page(select(groupTrips(dto).stream()
                .filter(t -> !has(dto, "driverGuid") || same(s(t, "driverGuid"), s(dto, "driverGuid"))), dto, "tripStartTime", "searchQuery"), dto));
        on("GetWalletAgents", q -> where("walletAgents", "groupGuid", s(q, "groupGuid")).stream()
                .sorted(Comparator.comparingInt(a -> i(a, "displayOrder"))).map(Area::withImage).toList());
        on("AddWalletAgent", agent -> withImage(add("walletAgents", "walletAgentGuid", agent)));
        on("RemoveWalletAgent", q -> remove("walletAgents", "walletAgentGuid", s(q, "walletAgentGuid")));
        on("GetSelfTopUpByTransactionNo", q -> withDriver(find("selfTopUps", "transactionNo", s(q, "transactionNo"))));
        on("ProcessSelfTopUp", body -> {
            refuseIf(find("selfTopUps", "transactionNo", s(body, "transactionNo")) != null, "This receipt has already been used.");
            credit(driver(body), d(body, "amount"));
            return add("selfTopUps", "selfTopUpGuid", set(body, "statusId", PENDING, "createdDate", now(false)));
        });
        on("GetSelfTopUpList", dto -> page(select(table("selfTopUps").stream().map(Area::withDriver),
                dto, "createdDate", "searchQuery", "driverId", "driverName", "transactionNo"), dto));
        on("RejectSelfTopUp", q -> {
            JsonObject topUp = set(get("selfTopUps", "selfTopUpGuid", q), "statusId", REJECTED);
            return credit(driver(topUp), -d(topUp, "amount"));
        });
    }

    private static void checkCode(String code) {
        refuseIf(!s(seed, "walletCode").equals(code), "The wallet code is not correct.");
    }

    private static void record(JsonObject row, int type, int status) {
        JsonObject requester = find("drivers", "driverGuid", s(row, "requestDriverGuid"));
        set(row, "walletRequestTypeId", type, "transactionDate", now(true),
                "requestDriverName", requester == null ? "Group admin" : s(requester, "name"));
        setStatus(add("walletRequests", "walletRequestGuid", row), status);
    }

    private static void setStatus(JsonObject row, int status) {
        set(row, "statusId", status, "status", STATUS[status]);
    }

    private static JsonObject pendingRequest(JsonObject q) {
        JsonObject row = get("walletRequests", "walletRequestGuid", q);
        refuseIf(i(row, "statusId") != PENDING, "This request is no longer pending.");
        return row;
    }

    private static Object walletRequests(JsonObject dto, boolean forUser) {
        String driverGuid = s(dto, "driverGuid");
        boolean all = !forUser && b(driver(dto), "walletAdmin");
        return page(select(table("walletRequests").stream()
                .filter(w -> all || same(s(w, "driverGuid"), driverGuid) || !forUser && same(s(w, "requestDriverGuid"), driverGuid))
                .map(Area::withDriver), dto, "transactionDate", "searchText", "driverId", "driverName"), dto);
    }

    private static Object groupSummary(JsonObject q) {
        List<JsonObject> trips = groupTrips(q);
        List<JsonObject> members = members(s(q, "groupGuid"));
        return row("walletAmount", sum(members.stream().map(Area::driver).toList(), "walletAmount"), "totalMember", members.size(),
                "totalTrip", trips.size(), "totalIncome", sum(trips, "totalAmount"), "totalCommission", sum(trips, "commission"),
                "totalTopUp", sum(where("walletRequests", w -> i(w, "statusId") == APPROVED && i(w, "walletRequestTypeId") == TOP_UP
                        && membership(s(w, "driverGuid"), s(q, "groupGuid")) != null && inDays(w, "transactionDate", q)), "amount")
                        + sum(where("selfTopUps", t -> i(t, "statusId") != REJECTED
                                && membership(s(t, "driverGuid"), s(q, "groupGuid")) != null && inDays(t, "createdDate", q)), "amount"));
    }
}
