/*
 * Tests wallet agents, self top-up from receipt images, wallet requests, self top-up lists and
 * wallet summaries against the mock server. setUp seeds a wallet-admin driver in a super-admin
 * wallet group with self top-up allowed and the image permission granted. It also registers one
 * agent, a picture upload, a picture URL, a balance and a two-page wallet request list. Receipts
 * are drawn as real PNG files and handed back as the image picker's result, so what the app reads
 * from the image decides the outcome. Each test checks the resulting toasts, dialogs and the
 * requests sent.
 */
package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.remote.Driver;

import org.junit.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest extends TmsTest {
    /**
     * TX is the twenty-digit transaction number written on receipts.
     */
    static final String AGENT = uuid(3), REQ = uuid(5), TX = "11335577991133557799";
    /**
     * ROW is one wallet request with status 1; QR points at the mock server.
     */
    static final String ROW = "{'walletRequestGuid':'" + REQ + "','statusId':1}", QR = "'http://127.0.0.1:18080/qr.png'";
    /**
     * The activity launched most recently, used by pick and by the assertions.
     */
    Activity a;

    @Before
    public void setUp() {
        driver("{driverGuid:'" + uuid(1) + "',userId:'u1',walletAdmin:true}");
        groups("{groupGuid:'" + uuid(2) + "',useWallet:true,superAdmin:true}");
        setting("{allowSelfTopUp:true}");
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        ok("GetWalletAgents", "[{'walletAgentGuid':'" + AGENT + "','payChannelId':2,'walletAgentName':'Mg Agent','phoneNo':'09795551234','pictureId':7,'imageUrl':" + QR + "}]")
                .ok("UploadPicture", "{'pictureId':9}").ok("GetPictureUrl", QR).ok("GetTotalWalletAmount", "125000.5").paged("GetWalletRequest", ROW, ROW);
    }

    ViewGroup start() {
        a = launch(WalletAgentActivity.class);
        ViewGroup agents = a.findViewById(R.id.layoutAgent);
        // One child means the single agent from setUp is shown.
        waitUntil(() -> agents.getChildCount() == 1);
        return agents;
    }

    /** Answers the ImagePicker launch with an image of the text lines. */
    void pick(String... lines) throws Exception {
        // Height grows 80 px per line plus 60: six lines give a 1000 × 540 image with black
        // 44-point text on white.
        BufferedImage image = new BufferedImage(1000, 80 * lines.length + 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(g.getFont().deriveFont(44f));
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], 40, 80 + 80 * i);
        File file = File.createTempFile("pick", ".png", app.getCacheDir());
        ImageIO.write(image, "png", file);
        // Answers the pending startActivityForResult intent, so the app must have launched the
        // picker first; the result data is a file URI in the cache dir.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Self top-up with a KBZPay receipt; gives the toast that ends the check. */
    String topUp(String receiver, String transactionNo) throws Exception {
        // Clears toasts so the wait below sees only this attempt's toast.
        ShadowToast.reset();
        start();
        click(a, R.id.btnSelfTopUp);
        // Lines hold the current time, the transaction number label and value, the receiver with
        // phone number, and a negative amount.
        pick("Transaction Time " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()),
                "Transaction No.", transactionNo, "Transfer To", receiver + " (09795551234)", "-5,000.00 Ks");
        waitUntil(() -> toast() != null);
        return toast();
    }

    RecyclerView list(Class<? extends Activity> screen, Intent intent) {
        a = launch(screen, intent);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Two adapter items come from the two page replies; a child view means layout has run.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void agentsShowIconAndQrAndAreDeletedByLongPress() {
        ok("RemoveWalletAgent", "'" + AGENT + "'");
        View row = start().getChildAt(0);

        // Pay channel 2 must show the wavemoney drawable.
        assertEquals(R.drawable.wavemoney, shadowOf(((ImageView) row.findViewById(R.id.ivPayChannel)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.ivQrCode).performClick();
        waitUntil(() -> latest().findViewById(R.id.ivImage) != null);
        // Opening the QR asks for the URL of the agent's picture 7.
        assertEquals("7", query("GetPictureUrl", "pictureId"));

        longPress(row, 0);
        // Deleting the agent reloads the agent list, a second GetWalletAgents call.
        waitUntil(() -> count("GetWalletAgents") == 2);
        assertEquals(AGENT, query("RemoveWalletAgent", "walletAgentGuid"));
    }

    @Test
    public void superAdminAddsAgentWithQrAfterRequiredFields() throws Exception {
        ok("AddWalletAgent", "{}");
        start();
        click(a, R.id.btnAdd);
        Dialog add = dialog();
        EditText name = add.findViewById(R.id.etName);

        // With nothing set, save toasts the pay-channel error; once a channel is chosen, the empty
        // name is flagged on the field instead.
        click(add, R.id.btnSave);
        assertEquals("Require pay channel!", toast());
        click(add, R.id.layoutPayChannel);
        ((ViewGroup) dialog().findViewById(R.id.layoutItems)).getChildAt(0).performClick();
        click(add, R.id.btnSave);
        assertEquals("Require account name!", name.getError().toString());
        name.setText("Ma Wave");
        type(add, R.id.etPhoneNo, "09");
        click(add, R.id.ivQrCode);
        pick("QR");
        click(add, R.id.btnSave);

        // A successful save reloads the agents, and the body must carry the uploaded pictureId 9.
        waitUntil(() -> count("GetWalletAgents") == 2);
        String body = body("AddWalletAgent", 0);
        assertTrue(body, body.contains("'walletAgentName':'Ma Wave'") && body.contains("'pictureId':9"));
    }

    @Test
    public void receiptWithoutNumberToAnotherReceiverOrUsedIsRefusedElseSelfTopUpUploadsItAndLoadsNewBalance() throws Exception {
        // The first receipt has no number and the second names another receiver; neither reaches
        // the server lookup.
        assertEquals("ငွေလွှဲပြေစာ စာရွက်မှားယွင်းနေပါသည်။", topUp("Mg Agent", ""));
        assertEquals("ငွေလွှဲနံပါတ် မှားယွင်းနေပါသည်။", topUp("Ko Other", TX));
        assertEquals(0, count("GetSelfTopUpByTransactionNo"));
        // The lookup now finds the number, so the receipt is refused as already used and nothing
        // is uploaded.
        ok("GetSelfTopUpByTransactionNo", "{'transactionNo':'" + TX + "'}");
        assertEquals("ငွေဖြည့်ပြီးသော ပြေစာ ဖြစ်ပါသည်။", topUp("Mg Agent", TX));
        assertEquals(0, count("UploadPicture"));
        assertEquals(TX, query("GetSelfTopUpByTransactionNo", "transactionNo"));

        // With no match, the top-up goes ahead: upload, ProcessSelfTopUp, then the driver's new
        // balance is loaded.
        ok("GetSelfTopUpByTransactionNo", "null").ok("ProcessSelfTopUp", "{}").ok("GetDriverByUserId", "{'walletAmount':6000}");
        topUp("Mg Agent", TX);
        waitUntil(() -> app.getCurrentDriver().getWalletAmount() == 6000);
        String body = body("ProcessSelfTopUp", 0);
        // receiveNo comes from the agent's phone number and pictureId from the upload.
        assertTrue(body, body.contains("'receiveNo':'09795551234'") && body.contains("'pictureId':9"));
    }

    @Test
    public void selfTopUpAskedForStorageReadsTheReceiptOnceGranted() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        start();
        click(a, R.id.btnSelfTopUp);
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        // Delivers the grant directly to the activity's permission callback with request code 101.
        a.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        pick("Mg Agent (09795551234)");
        waitUntil(() -> toast() != null);
        assertEquals("ငွေလွှဲပြေစာ စာရွက်မှားယွင်းနေပါသည်။", toast());
    }

    @Test
    public void walletRequestGoesOnlyToTheDriverFoundByTheLastLookup() {
        // D-1 resolves to uuid(7), D-2 to a "Not found" message, and any other id to uuid(8).
        reply("GetDriverByDriverId", r -> json(query(r, "driverId").equals("D-2") ? "{\"message\":\"Not found\"}"
                : okBody("{\"driverGuid\":\"" + uuid(query(r, "driverId").equals("D-1") ? 7 : 8) + "\",\"name\":\"Ko Ko\"}")));
        ok("RequestWallet", "null");
        list(WalletRequestActivity.class, null);
        shadowOf(a).clickMenuItem(R.id.wallet_request);
        Dialog request = latest();
        type(request, R.id.etDriverId, "D-1");
        click(request, R.id.ivSearch);
        waitUntil(() -> "Ko Ko".equals(text(request.findViewById(R.id.tvDriverName))));
        type(request, R.id.etDriverId, "D-2");
        click(request, R.id.ivSearch);
        waitUntil(() -> "Not found".equals(toast()));
        type(request, R.id.etAmount, "5000");
        click(request, R.id.btnSave);
        // After the D-2 lookup fails, save must send nothing, even though D-1 was found earlier.
        idle(500);
        assertEquals(0, count("RequestWallet"));

        type(request, R.id.etDriverId, "D-3");
        click(request, R.id.ivSearch);
        // The third lookup finds uuid(8), and the request must go to that driver.
        waitUntil(() -> count("GetDriverByDriverId") == 3 && request.findViewById(R.id.tvDriverName).getVisibility() == View.VISIBLE);
        click(request, R.id.btnSave);
        assertTrue(body(call("RequestWallet", 1)).contains("'driverGuid':'" + uuid(8) + "'"));
        assertEquals(1, count("RequestWallet"));
    }

    @Test
    public void adminSeesBalanceAndRequestsOfTheMonthPagedAndSearchedAndApproveNeedsTheRightCode() {
        // Only code 1234 approves; any other code is answered with "Wrong code".
        reply("ApproveWalletRequest", r -> json("1234".equals(query(r, "code")) ? okBody("null") : "{\"message\":\"Wrong code\"}"));
        RecyclerView list = list(WalletRequestActivity.class, null);
        Dialog passcode = longPress(list.getChildAt(0), 0);
        assertEquals("125,000.50", text(a.findViewById(R.id.tvBalance)));
        // The request list starts at the first day of the current month.
        assertTrue(body("GetWalletRequest", 0).contains("'fromDate':'" + new SimpleDateFormat("yyyy-MM-01").format(new Date())));

        type(passcode, R.id.etCode, "0000");
        click(passcode, R.id.btnSave);
        waitUntil(() -> "Wrong code".equals(message()));
        type(passcode, R.id.etCode, "1234");
        click(passcode, R.id.btnSave);
        // Approval closes the dialog and reloads both pages, bringing the total to four requests.
        waitUntil(() -> !passcode.isShowing() && count("GetWalletRequest") == 4 && list.getAdapter().getItemCount() == 2);
        assertEquals(REQ, query("ApproveWalletRequest", "walletRequestGuid"));

        search(a, "D-7");
        // The search reloads both pages again, six requests in all; index 4 is the first searched
        // page.
        waitUntil(() -> count("GetWalletRequest") == 6);
        assertTrue(body("GetWalletRequest", 4).contains("'searchText':'D-7'"));
    }

    @Test
    public void selfTopUpsPagedSearchedAndPendingRejected() {
        String topUp = "{'selfTopUpGuid':'" + REQ + "','statusId':1}";
        paged("GetSelfTopUpList", topUp, topUp).ok("RejectSelfTopUp", "null");
        RecyclerView list = list(SelfTopUpListActivity.class, null);
        search(a, "D-7");
        waitUntil(() -> count("GetSelfTopUpList") == 4 && list.getChildCount() > 0);
        // Index 2 is the first page fetched after the search.
        assertTrue(body("GetSelfTopUpList", 2).contains("'searchQuery':'D-7','pageIndex':0"));
        longPress(list.getChildAt(0), 0);
        // Rejecting reloads both pages, adding two more requests.
        waitUntil(() -> count("GetSelfTopUpList") == 6);
        assertEquals(REQ, query("RejectSelfTopUp", "selfTopUpGuid"));
    }

    @Test
    public void dailySummaryListsTheMonth() {
        ok("GetWalletSummaryByDate", "[{'driverName':'A'},{'driverName':'B'}]");
        RecyclerView list = list(DailyWalletSummaryActivity.class, null);

        assertEquals("A", text(list.getChildAt(0).findViewById(R.id.tvDriverName)));
    }

    @Test
    public void walletHistoryShowsTheDriversOwnRequests() {
        paged("GetWalletRequestForUser", ROW, ROW);
        list(WalletHistoryActivity.class, new Intent().putExtra("Driver", (Driver) gson("{driverGuid:'" + uuid(4) + "'}", Driver.class)));

        // The body must begin with the guid of the driver passed in the intent.
        assertTrue(body("GetWalletRequestForUser", 0).startsWith("{'driverGuid':'" + uuid(4)));
    }
}
