package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.*;

import org.junit.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest extends TmsTest {
    static final String ME = uuid(1), GROUP = uuid(2), AGENT = uuid(3), REQ = uuid(5), TX = "11335577991133557799";
    static final String ROW = "{'walletRequestGuid':'" + REQ + "','amount':5000,'statusId':1}", QR = "'http://127.0.0.1:18080/qr.png'";
    Activity a;

    @Before
    public void setUp() {
        app.setCurrentDriver(gson("{driverGuid:'" + ME + "',userId:'u1',walletAdmin:true}", Driver.class));
        app.setGroups(List.of(gson("{groupGuid:'" + GROUP + "',useWallet:true,superAdmin:true}", GroupDto.class)));
        app.setTmsSetting(gson("{allowSelfTopUp:true}", TmsSetting.class));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tms.ok("GetWalletAgents", "[{'walletAgentGuid':'" + AGENT + "','payChannelId':2,'walletAgentName':'Mg Agent','phoneNo':'09795551234','pictureId':7,'imageUrl':" + QR + "}]")
                .ok("UploadPicture", "{'pictureId':9}").ok("GetPictureUrl", QR).ok("GetTotalWalletAmount", "125000.5").paged("GetWalletRequest", ROW, ROW);
    }

    ViewGroup start() {
        a = launch(WalletAgentActivity.class);
        ViewGroup agents = a.findViewById(R.id.layoutAgent);
        waitUntil(() -> agents.getChildCount() == 1);
        return agents;
    }

    /** Answers the ImagePicker launch with an image of the text lines. */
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
        ShadowToast.reset();
        start();
        click(a, R.id.btnSelfTopUp);
        pick("Transaction Time " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()),
                "Transaction No.", transactionNo, "Transfer To", receiver + " (09795551234)", "-5,000.00 Ks");
        waitUntil(() -> toast() != null);
        return toast();
    }

    int calls(String name) {
        return tms.calls(name).size();
    }

    String query(String name, String parameter) {
        return query(tms.calls(name).get(0), parameter);
    }

    RecyclerView list(Class<? extends Activity> screen, Intent intent) {
        a = launch(screen, intent);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        return list;
    }

    static Dialog longPressAndPick(View row, int item) {
        row.performLongClick();
        shadowOf((AlertDialog) latest()).clickOnItem(item);
        return latest();
    }

    @Test
    public void agentsShowIconAndQrAndAreDeletedByLongPress() {
        tms.ok("RemoveWalletAgent", "'" + AGENT + "'");
        View row = start().getChildAt(0);

        assertEquals(R.drawable.wavemoney, shadowOf(((ImageView) row.findViewById(R.id.ivPayChannel)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.ivQrCode).performClick();
        waitUntil(() -> latest().findViewById(R.id.ivImage) != null);
        assertEquals("7", query("GetPictureUrl", "pictureId"));

        longPressAndPick(row, 0);
        waitUntil(() -> calls("GetWalletAgents") == 2);
        assertTrue(call("RemoveWalletAgent", 1).getPath().endsWith("walletAgentGuid=" + AGENT + "&driverGuid=" + ME + "&groupGuid=" + GROUP));
    }

    @Test
    public void superAdminAddsAgentWithQrAfterRequiredFields() throws Exception {
        tms.ok("AddWalletAgent", "{}");
        start();
        click(a, R.id.btnAdd);
        Dialog add = dialog();
        View save = add.findViewById(R.id.btnSave);
        EditText name = add.findViewById(R.id.etName);

        save.performClick();
        assertEquals("Require pay channel!", toast());
        click(add, R.id.layoutPayChannel);
        ((ViewGroup) dialog().findViewById(R.id.layoutItems)).getChildAt(0).performClick();
        save.performClick();
        assertEquals("Require account name!", name.getError().toString());
        name.setText("Ma Wave");
        type(add, R.id.etPhoneNo, "09421112222");
        click(add, R.id.ivQrCode);
        pick("QR");
        save.performClick();

        waitUntil(() -> calls("GetWalletAgents") == 2);
        String body = body("AddWalletAgent", 0);
        assertTrue(body, body.contains("'walletAgentName':'Ma Wave'") && body.contains("'pictureId':9") && body.contains(GROUP));
    }

    @Test
    public void selfTopUpReadsReceiptUploadsItAndLoadsNewBalance() throws Exception {
        tms.ok("GetSelfTopUpByTransactionNo", "null").ok("ProcessSelfTopUp", "{}").ok("GetDriverByUserId", "{'walletAmount':6000}");
        topUp("Mg Agent", TX);

        waitUntil(() -> app.getCurrentDriver().getWalletAmount() == 6000);
        assertEquals(TX, query("GetSelfTopUpByTransactionNo", "transactionNo"));
        String body = body("ProcessSelfTopUp", 0);
        assertTrue(body, body.contains("'receiveNo':'09795551234'") && body.contains("'pictureId':9"));
    }

    @Test
    public void receiptWithoutNumberToAnotherReceiverOrUsedIsRefused() throws Exception {
        assertEquals("ငွေလွှဲပြေစာ စာရွက်မှားယွင်းနေပါသည်။", topUp("Mg Agent", ""));
        assertEquals("ငွေလွှဲနံပါတ် မှားယွင်းနေပါသည်။", topUp("Ko Other", TX));
        assertEquals(0, calls("GetSelfTopUpByTransactionNo"));
        tms.ok("GetSelfTopUpByTransactionNo", "{'transactionNo':'" + TX + "'}");
        assertEquals("ငွေဖြည့်ပြီးသော ပြေစာ ဖြစ်ပါသည်။", topUp("Mg Agent", TX));
        assertEquals(0, calls("UploadPicture"));
    }

    @Test
    public void adminSeesBalanceAndRequestsOfTheMonthPagedAndSearched() {
        list(WalletRequestActivity.class, null);

        assertEquals("125,000.50", text(a.findViewById(R.id.tvBalance)));
        assertTrue(body("GetWalletRequest", 0).contains("'fromDate':'" + new SimpleDateFormat("yyyy-MM-01").format(new Date())));
        assertTrue(body("GetWalletRequest", 1).contains("'pageIndex':1"));
        search(a, "D-7");
        waitUntil(() -> calls("GetWalletRequest") == 4);
        assertTrue(body("GetWalletRequest", 2).contains("'searchText':'D-7'"));
    }

    @Test
    public void approveNeedsTheRightCode() {
        tms.reply("ApproveWalletRequest", r -> FakeTms.json("1234".equals(query(r, "code")) ? FakeTms.okBody("null") : "{\"message\":\"Wrong code\"}"));
        Dialog passcode = longPressAndPick(list(WalletRequestActivity.class, null).getChildAt(0), 0);

        type(passcode, R.id.etCode, "0000");
        click(passcode, R.id.btnSave);
        waitUntil(() -> "Wrong code".equals(message()));
        type(passcode, R.id.etCode, "1234");
        click(passcode, R.id.btnSave);
        waitUntil(() -> !passcode.isShowing() && calls("GetWalletRequest") == 4);
        assertEquals(REQ, query("ApproveWalletRequest", "walletRequestGuid"));
    }

    @Test
    public void selfTopUpsPagedSearchedAndPendingRejected() {
        String topUp = "{'selfTopUpGuid':'" + REQ + "','statusId':1}";
        tms.paged("GetSelfTopUpList", topUp, topUp).ok("RejectSelfTopUp", "null");
        RecyclerView list = list(SelfTopUpListActivity.class, null);
        search(a, "D-7");
        waitUntil(() -> calls("GetSelfTopUpList") == 4 && list.getChildCount() > 0);
        assertTrue(body("GetSelfTopUpList", 2).contains("'searchQuery':'D-7','pageIndex':0"));
        longPressAndPick(list.getChildAt(0), 0);
        waitUntil(() -> calls("GetSelfTopUpList") == 6);
        assertEquals(REQ, query("RejectSelfTopUp", "selfTopUpGuid"));
    }

    @Test
    public void dailySummaryListsTheMonth() {
        tms.ok("GetWalletSummaryByDate", "[{'driverName':'Top-ups'},{'driverName':'Withdrawals'}]");
        RecyclerView list = list(DailyWalletSummaryActivity.class, null);

        assertEquals("Top-ups", text(list.getChildAt(0).findViewById(R.id.tvDriverName)));
    }

    @Test
    public void walletHistoryShowsTheDriversOwnRequests() {
        tms.paged("GetWalletRequestForUser", ROW, ROW);
        list(WalletHistoryActivity.class, new Intent().putExtra("Driver", gson("{driverGuid:'" + uuid(4) + "'}", Driver.class)));

        assertTrue(body("GetWalletRequestForUser", 0).startsWith("{'driverGuid':'" + uuid(4)));
    }
}
