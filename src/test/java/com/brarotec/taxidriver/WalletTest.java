package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.*;

import org.junit.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the picked QR image
public class WalletTest extends TmsTest {
    static final String ME = uuid(1), GROUP = uuid(2), AGENT = uuid(3), AUNG = uuid(4), REQ = uuid(5),
            TX = "11335577991133557799", QR = "http://127.0.0.1:18080/qr.png";
    static final String ROW = "{\"walletRequestGuid\":\"" + REQ + "\",\"amount\":5000,\"statusId\":1}";
    Activity a;

    @Before
    public void setUp() {
        app.setCurrentDriver(gson("{driverGuid:'" + ME + "',userId:'u1',walletAdmin:true}", Driver.class));
        app.setGroups(List.of(gson("{groupGuid:'" + GROUP + "',useWallet:true,superAdmin:true}", GroupDto.class)));
        app.setTmsSetting(gson("{allowSelfTopUp:true}", TmsSetting.class));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ok("GetWalletAgents", "[{'walletAgentGuid':'" + AGENT + "','payChannelId':2,'walletAgentName':'Mg Agent','phoneNo':'09795551234','pictureId':7,'imageUrl':'" + QR + "'}]");
        ok("UploadPicture", "{'pictureId':9}");
        tms.ok("GetTotalWalletAmount", "125000.5").paged("GetWalletRequest", ROW, ROW);
    }

    ViewGroup start() {
        a = launch(WalletAgentActivity.class);
        ViewGroup agents = a.findViewById(R.id.layoutAgent);
        waitUntil(() -> agents.getChildCount() == 1);
        return agents;
    }

    /** Answers the ImagePicker launch with the image, as the picker does. */
    void pick(String... lines) throws Exception {
        BufferedImage image = new BufferedImage(1000, 80 * lines.length + 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 44));
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], 40, 80 + 80 * i);
        File file = File.createTempFile("pick", ".png", app.getCacheDir());
        ImageIO.write(image, "png", file);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Self top-up with a KBZPay receipt; gives the toast that ends the check. */
    String topUp(String receiver, String transactionNo) throws Exception {
        start();
        click(a, R.id.btnSelfTopUp);
        pick("Transaction Time " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()),
                "Transaction No.", transactionNo, "Transfer To", receiver + " (09795551234)", "-5,000.00 Ks");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    int calls(String name) {
        return tms.calls(name).size();
    }

    String query(String name, String parameter) {
        return query(tms.calls(name).get(0), parameter);
    }

    <T extends Activity> RecyclerView list(Class<T> screen, Intent intent) {
        a = launch(screen, intent);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        return list;
    }

    static Dialog longPressAndPick(RecyclerView list, int item) {
        list.getChildAt(0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return ShadowDialog.getLatestDialog();
    }

    void search(String text) {
        ((SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
    }

    @Test
    public void agentsShowIconCopyPhoneAndOpenQr() {
        ok("GetPictureUrl", "'" + QR + "'");
        View row = start().getChildAt(0);

        assertEquals(R.drawable.wavemoney, shadowOf(((ImageView) row.findViewById(R.id.ivPayChannel)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.ivCopy).performClick();
        assertEquals("09795551234", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        row.findViewById(R.id.ivQrCode).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivImage) != null);
        assertEquals("7", query("GetPictureUrl", "pictureId"));
    }

    @Test
    public void superAdminAddsAgentWithQrAfterRequiredFields() throws Exception {
        ok("AddWalletAgent", "{}");
        start();
        click(a, R.id.btnAdd);
        Dialog add = dialog();
        View save = add.findViewById(R.id.btnSave);
        EditText name = add.findViewById(R.id.etName), phone = add.findViewById(R.id.etPhoneNo);

        save.performClick();
        assertEquals("Require pay channel!", toast());
        click(add, R.id.layoutPayChannel);
        ((ViewGroup) dialog().findViewById(R.id.layoutItems)).getChildAt(0).performClick();
        save.performClick();
        assertEquals("Require account name!", name.getError().toString());
        name.setText("Ma Wave");
        save.performClick();
        assertEquals("Require phone no!", phone.getError().toString());
        phone.setText("09421112222");
        click(add, R.id.ivQrCode);
        pick("QR");
        save.performClick();

        waitUntil(() -> calls("GetWalletAgents") == 2 && !add.isShowing());
        String body = body("AddWalletAgent", 0);
        assertTrue(body, body.contains("\"payChannelId\":1,\"walletAgentName\":\"Ma Wave\",\"phoneNo\":\"09421112222\"")
                && body.contains("\"pictureId\":9") && body.contains(GROUP));
    }

    @Test
    public void superAdminDeletesAgentByLongPress() {
        ok("RemoveWalletAgent", "'" + AGENT + "'");
        start().getChildAt(0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

        waitUntil(() -> calls("GetWalletAgents") == 2);
        assertEquals("/Tms/RemoveWalletAgent?&walletAgentGuid=" + AGENT + "&driverGuid=" + ME + "&groupGuid=" + GROUP,
                tms.calls("RemoveWalletAgent").get(0).getPath());
    }

    @Test
    public void selfTopUpReadsReceiptUploadsItAndLoadsNewBalance() throws Exception {
        ok("GetSelfTopUpByTransactionNo", "null");
        ok("ProcessSelfTopUp", "{}");
        ok("GetDriverByUserId", "{'walletAmount':6000}");
        topUp("Mg Agent", TX);

        waitUntil(() -> app.getCurrentDriver().getWalletAmount() == 6000);
        assertEquals(TX, query("GetSelfTopUpByTransactionNo", "transactionNo"));
        String body = body("ProcessSelfTopUp", 0);
        assertTrue(body, body.contains("\"receiveName\":\"Mg Agent\",\"receiveNo\":\"09795551234\",\"transactionNo\":\"" + TX)
                && body.contains("\"amount\":5000.0") && body.contains("\"pictureId\":9") && body.contains(ME));
    }

    @Test
    public void receiptWithoutTransactionNoIsRefused() throws Exception {
        assertEquals("ငွေလွှဲပြေစာ စာရွက်မှားယွင်းနေပါသည်။", topUp("Mg Agent", ""));
        assertEquals(0, calls("GetSelfTopUpByTransactionNo"));
    }

    @Test
    public void receiptToAnotherReceiverIsRefused() throws Exception {
        assertEquals("ငွေလွှဲနံပါတ် မှားယွင်းနေပါသည်။", topUp("Ko Other", TX));
        assertEquals(0, calls("GetSelfTopUpByTransactionNo"));
    }

    @Test
    public void usedTransactionNoIsRefused() throws Exception {
        ok("GetSelfTopUpByTransactionNo", "{'transactionNo':'" + TX + "'}");
        assertEquals("ငွေဖြည့်ပြီးသော ပြေစာ ဖြစ်ပါသည်။", topUp("Mg Agent", TX));
        assertEquals(0, calls("UploadPicture"));
    }

    @Test
    public void adminSeesBalanceAndRequestsOfTheMonthPagedAndSearched() {
        list(WalletRequestActivity.class, null);

        assertEquals(CommonHelper.getCurrencyFormatString(125000.5), text(a.findViewById(R.id.tvBalance)));
        assertTrue(body("GetWalletRequest", 0).contains(new SimpleDateFormat("'\"fromDate\":\"'yyyy-MM-01'T'00:00:00").format(new Date())));
        assertTrue(body("GetWalletRequest", 1).contains("\"pageIndex\":1"));
        search("D-7");
        waitUntil(() -> calls("GetWalletRequest") == 4);
        assertTrue(body("GetWalletRequest", 2).contains("\"searchText\":\"D-7\",\"pageIndex\":0"));
    }

    @Test
    public void approveNeedsTheRightCode() {
        tms.reply("ApproveWalletRequest", r -> FakeTms.json("1234".equals(query(r, "code"))
                ? FakeTms.okBody("null") : "{\"success\":false,\"message\":\"Wrong code\"}"));
        Dialog passcode = longPressAndPick(list(WalletRequestActivity.class, null), 0);
        EditText code = passcode.findViewById(R.id.etCode);

        code.setText("0000");
        click(passcode, R.id.btnSave);
        waitUntil(() -> "Wrong code".equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message))));
        assertTrue(passcode.isShowing());
        code.setText("1234");
        click(passcode, R.id.btnSave);

        waitUntil(() -> !passcode.isShowing() && calls("GetWalletRequest") == 4);
        assertEquals(REQ, query("ApproveWalletRequest", "walletRequestGuid"));
        assertEquals(ME, query("ApproveWalletRequest", "approveDriverGuid"));
    }

    @Test
    public void rejectAfterConfirmReloads() {
        ok("RejectWalletRequest", "null");
        Dialog question = longPressAndPick(list(WalletRequestActivity.class, null), 1);
        ((androidx.appcompat.app.AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> calls("GetWalletRequest") == 4);
        assertEquals(REQ, query("RejectWalletRequest", "walletRequestGuid"));
    }

    @Test
    public void requestAndWithdrawForADriverLookedUpById() {
        ok("GetDriverByDriverId", "{'driverGuid':'" + AUNG + "','name':'Aung'}");
        ok("RequestWallet", "null");
        ok("WithdrawWallet", "null");
        list(WalletRequestActivity.class, null);
        for (int item : new int[]{R.id.wallet_request, R.id.wallet_withdraw}) {
            shadowOf(a).clickMenuItem(item);
            Dialog popup = ShadowDialog.getLatestDialog();
            type(popup, R.id.etDriverId, " D-7 ");
            click(popup, R.id.ivSearch);
            waitUntil(() -> "Aung".equals(text(popup.findViewById(R.id.tvDriverName))));
            type(popup, R.id.etAmount, "3000");
            click(popup, R.id.btnSave);
            waitUntil(() -> !popup.isShowing());
        }

        assertEquals("D-7", query("GetDriverByDriverId", "driverId"));
        for (String name : new String[]{"RequestWallet", "WithdrawWallet"})
            assertTrue(body(name, 0).startsWith("{\"driverGuid\":\"" + AUNG + "\",\"requestDriverGuid\":\"" + ME + "\",\"amount\":3000.0"));
    }

    @Test
    public void selfTopUpsPagedSearchedWithScreenshotAndPendingRejected() {
        String topUp = "{\"selfTopUpGuid\":\"" + REQ + "\",\"statusId\":1,\"pictureId\":5}";
        tms.paged("GetSelfTopUpList", topUp, topUp);
        ok("GetPictureUrl", "'" + QR + "'");
        ok("RejectSelfTopUp", "null");
        RecyclerView list = list(SelfTopUpListActivity.class, null);
        assertTrue(body("GetSelfTopUpList", 1).contains("\"pageIndex\":1"));
        search("D-7");
        waitUntil(() -> calls("GetSelfTopUpList") == 4 && list.getChildCount() > 0);
        assertTrue(body("GetSelfTopUpList", 2).contains("\"searchQuery\":\"D-7\",\"pageIndex\":0"));

        list.getChildAt(0).findViewById(R.id.btnViewScreenshot).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivLoading) != null);
        assertEquals("5", query("GetPictureUrl", "pictureId"));
        longPressAndPick(list, 0);
        waitUntil(() -> calls("GetSelfTopUpList") == 6);
        assertEquals(REQ, query("RejectSelfTopUp", "selfTopUpGuid"));
    }

    @Test
    public void dailySummaryListsTheMonth() {
        ok("GetWalletSummaryByDate", "[{'driverName':'Top-ups'},{'driverName':'Withdrawals'}]");
        RecyclerView list = list(DailyWalletSummaryActivity.class, null);

        assertEquals(new SimpleDateFormat("yyyy-MM-01'T'00:00:00").format(new Date()), query("GetWalletSummaryByDate", "fromDate"));
        assertEquals("Top-ups", text(list.getChildAt(0).findViewById(R.id.tvDriverName)));
    }

    @Test
    public void walletHistoryShowsTheDriversOwnRequests() {
        tms.paged("GetWalletRequestForUser", ROW, ROW);
        Driver aung = gson("{driverGuid:'" + AUNG + "'}", Driver.class);
        list(WalletHistoryActivity.class, new Intent(app, WalletHistoryActivity.class).putExtra("Driver", aung));

        assertTrue(body("GetWalletRequestForUser", 0).startsWith("{\"driverGuid\":\"" + AUNG));
        assertEquals(0, calls("GetWalletRequest"));
    }
}
