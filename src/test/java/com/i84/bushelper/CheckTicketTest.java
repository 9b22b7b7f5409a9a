/*
 * Robolectric tests of the ticket-check screens: CheckTicketActivity on the phone, with a seat
 * page and a QR and station page, and IpadCheckTicketActivity on the tablet. The back-end
 * replacement serves the JSON in data, and tests edit that JSON in place to alter the next reply,
 * for example a ticket's seatStatus or a run's lineId, end or recordId. Screens are read through
 * their adapters and views, and QR bitmaps are decoded back with ZXing. Push messages go out as
 * real broadcasts to PushMessageReceiver. Time moves by idling the main looper, so the 30 s poll
 * and end-of-check timers fire without real waiting.
 */
package com.i84.bushelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.i84.bushelper.activity.CheckTicketActivity;
import com.i84.bushelper.activity.IpadCheckTicketActivity;
import com.i84.bushelper.activity.PassengerRecordListActivity;
import com.i84.bushelper.activity.WebViewActivity;
import com.i84.bushelper.dialog.CheckSuccessDialog;
import com.i84.bushelper.dialog.CheckTiketFinishDialog;
import com.i84.bushelper.dialog.OtherStateDialog;
import com.i84.bushelper.dialog.SeatStateInfoDialog;
import com.i84.bushelper.dialog.SingleButtonDialog;
import com.i84.bushelper.fragment.PhoneCheckBarcodeFragment;
import com.i84.bushelper.fragment.PhoneCheckSeatFragment;
import com.i84.bushelper.helper.PreferenceHelper;
import com.i84.bushelper.helper.TTSUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CheckTicketTest extends AppTestBase {

    /**
     * Root view of the first fragment of the type in the activity's support fragment manager; both
     * phone pages can be found from the start.
     */
    private static <T extends Fragment> View page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 when no adapter is set, keeping that case apart from an empty adapter's 0.
     */
    private static int count(View root, int id) {
        AdapterView<?> view = root.findViewById(id);
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    /**
     * Returns the ticket object inside data itself, so editing it changes what the back end, built
     * on the same data, serves next.
     */
    private JsonObject ticket(int run, int index) {
        return data.getAsJsonArray("runs").get(run).getAsJsonObject().getAsJsonArray("tickets").get(index).getAsJsonObject();
    }

    /**
     * Moves the looper clock by the duration and runs every task due in that span, so a 30 s poll
     * fires at once.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Reads the private textToSpeech field of the TTSUtils singleton and asks its shadow for the
     * last text given to speak.
     */
    private static String spoken() {
        TextToSpeech tts = ReflectionHelpers.getField(TTSUtils.getInstance(), "textToSpeech");
        return shadowOf(tts).getLastSpokenText();
    }

    private static void push(String message) {
        pushThenWait(message, Duration.ZERO);
    }

    /** Sends a push message, and lets the time pass before its reload can come back. */
    private static void pushThenWait(String message, Duration time) {
        // Limited to the app package, so this app's receiver gets it.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage("com.i84.bushelper");
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // The clock moves before the idle. Tasks due within that time, like the 30 s poll, then
        // run in the same idle as the broadcast's handling, before the push's reload can reply
        // over loopback.
        ShadowSystemClock.advanceBy(time);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CheckTicketActivity openPhoneCheck() {
        CheckTicketActivity check = launch(CheckTicketActivity.class, OperationPlanTest.openCheckIntent(false));
        View seats = page(check, PhoneCheckSeatFragment.class);
        // 25 grid cells with 4 checked is the state that run 0 of the test data opens in.
        waitFor(() -> count(seats, R.id.gv_seat) == 25 && text(seats, R.id.tv_has_check).equals("已上客：4"));
        return check;
    }

    private static int backgroundOf(AdapterView<?> grid, int position, int viewId) {
        View cell = grid.getAdapter().getView(position, null, grid);
        View seat = cell.findViewById(viewId);
        // One int covers both cases: the drawable resource the background came from, or
        // View.INVISIBLE when the seat view is hidden or gone.
        return seat.getVisibility() == View.VISIBLE ? shadowOf(seat.getBackground()).getCreatedFromResId() : View.INVISIBLE;
    }

    @Test
    public void phoneSeatPageBuildsTheGridColoursSeatsAndReloads() {
        CheckTicketActivity check = openPhoneCheck();
        assertEquals("廉江-东莞", ((TextView) check.findViewById(R.id.tv_line_name)).getText().toString());
        View seats = page(check, PhoneCheckSeatFragment.class);
        assertEquals("未上客：2", text(seats, R.id.tv_not_check));
        assertEquals("未付款：1", text(seats, R.id.tv_not_pay));
        assertEquals("空座：13", text(seats, R.id.tv_idel_seat));
        AdapterView<?> grid = seats.findViewById(R.id.gv_seat);
        // Row 1 is 1A 1B, the aisle 1E, then 1C 1D; 3C is invalid; the last row's 5E is a seat.
        assertEquals(R.drawable.seat_has_check, backgroundOf(grid, 0, R.id.tv_seat));
        // Five cells per row over five rows make the 25 cells, so position = (row − 1) × 5 +
        // column index. 3C is (3 − 1) × 5 + 3 = 13, and 5E is 4 × 5 + 2 = 22.
        assertEquals(R.drawable.child_seat, backgroundOf(grid, 1, R.id.tv_seat));
        assertEquals(View.INVISIBLE, backgroundOf(grid, 2, R.id.tv_seat));
        assertEquals(R.drawable.seat_not_check, backgroundOf(grid, 3, R.id.tv_seat));
        assertEquals(R.drawable.seat_not_pay, backgroundOf(grid, 5, R.id.tv_seat));
        assertEquals(R.drawable.seat_force, backgroundOf(grid, 9, R.id.tv_seat));
        assertEquals(View.INVISIBLE, backgroundOf(grid, 13, R.id.tv_seat));
        assertEquals(R.drawable.seat_idle, backgroundOf(grid, 10, R.id.tv_seat));
        assertEquals(R.drawable.seat_not_check, backgroundOf(grid, 22, R.id.tv_seat));

        // Position 10 is 3A, an empty seat, which opens no info dialog; position 3 is 1C, booked
        // but unchecked, which does.
        grid.performItemClick(null, 10, 10);
        assertNull(shownDialog(SeatStateInfoDialog.class));
        grid.performItemClick(null, 3, 3);
        SeatStateInfoDialog info = shownDialog(SeatStateInfoDialog.class);
        assertEquals("已预订，未验票", text(info.getWindow().getDecorView(), R.id.tv_state));
        assertEquals("上车站：廉江汽车站", text(info.getWindow().getDecorView(), R.id.tv_upstation_name));

        // Status 3 makes the ticket count as checked. No tap follows, so only the 30 s poll can
        // bring the count from 4 to 5.
        ticket(0, 2).addProperty("seatStatus", 3);
        idleFor(Duration.ofSeconds(30));
        waitFor(() -> text(seats, R.id.tv_has_check).equals("已上客：5"));
        ticket(0, 3).addProperty("seatStatus", 3);
        // The refresh button reloads at once, without moving the clock, and the rebuilt grid still
        // has all 25 cells.
        check.findViewById(R.id.ll_refresh).performClick();
        waitFor(() -> text(seats, R.id.tv_has_check).equals("已上客：6") && count(seats, R.id.gv_seat) == 25);
    }

    @Test
    public void phoneQrAndStationPageShowsTheRunAndCountsPerStation() throws Exception {
        CheckTicketActivity check = openPhoneCheck();
        View stations = page(check, PhoneCheckBarcodeFragment.class);
        // The station list fills from its own request, so the test waits for its 3 rows.
        waitFor(() -> count(stations, R.id.list_view) == 3);
        assertEquals("粤G12345", text(stations, R.id.tv_bus_no));
        assertEquals("已上客：4", text(stations, R.id.tv_has_check));
        Bitmap qr = ((BitmapDrawable) ((ImageView) stations.findViewById(R.id.iv_bar_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decodes the shown bitmap back to text with ZXing, so the test checks the content and not
        // just that an image exists.
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The address starts with baseUrl, so it follows the service host and port that the base
        // class stored.
        assertEquals(baseUrl + "/h5/followBuy/#/checkTicket?classesId=C01", scanned);

        AdapterView<?> list = stations.findViewById(R.id.list_view);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.colorRed), rowColour(list, 0));
        assertEquals("已验2 / 预订3", text(list.getAdapter().getView(0, null, list), R.id.tv_seat_count));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.colorWhite), rowColour(list, 1));

        // Status 2 on ticket 3 turns station row 1 red after the next 30 s tick.
        ticket(0, 3).addProperty("seatStatus", 2);
        idleFor(Duration.ofSeconds(30));
        waitFor(() -> count(stations, R.id.list_view) == 3
                && rowColour(list, 1) == RuntimeEnvironment.getApplication().getColor(R.color.colorRed));
        // Switching to page 1 then loads the stations again without moving the clock, which picks
        // up status 3 and the count of 5.
        ticket(0, 3).addProperty("seatStatus", 3);
        ((ViewPager) check.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> count(stations, R.id.list_view) == 3 && text(stations, R.id.tv_has_check).equals("已上客：5"));

        // Turning the phone on the seat page makes the pages anew, and the old one's 30 s poll goes
        // with it.
        ((ViewPager) check.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Waits for the seat page to finish loading on page 0 before the screen is turned.
        waitFor(() -> count(page(check, PhoneCheckSeatFragment.class), R.id.gv_seat) == 25);
        View turned = page(recreate(check), PhoneCheckBarcodeFragment.class);
        waitFor(() -> count(turned, R.id.list_view) == 3);
        ticket(0, 2).addProperty("seatStatus", 3);
        // Only the new pages' poll can bring the count to 6 here.
        idleFor(Duration.ofSeconds(30));
        waitFor(() -> text(turned, R.id.tv_has_check).equals("已上客：6"));
        Thread.sleep(300); // any reply still on its way comes in
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the background colour of a freshly built station row; the cast fails the test if the
     * background is not a plain colour drawable.
     */
    private static int rowColour(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((ColorDrawable) row.findViewById(R.id.item_background).getBackground()).getColor();
    }

    @Test
    public void padCheckScreenShowsSeatsStationsAndQrAndTakesPushes() {
        IpadCheckTicketActivity pad = launch(IpadCheckTicketActivity.class, OperationPlanTest.openCheckIntent(true));
        View root = pad.getWindow().getDecorView();
        // The tablet shows the seat grid and the station list on one screen, so both must be
        // loaded.
        waitFor(() -> count(root, R.id.gv_seat) == 25 && count(root, R.id.station_list) == 3);
        assertEquals("粤G12345", text(root, R.id.tv_bus_no));
        assertEquals("已上客：4", text(root, R.id.tv_has_check));
        assertNotNull(((BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_bar_code)).getDrawable()).getBitmap());
        AdapterView<?> grid = root.findViewById(R.id.gv_seat);
        assertEquals(View.INVISIBLE, backgroundOf(grid, 2, R.id.tv_seat));
        assertEquals(R.drawable.child_seat, backgroundOf(grid, 1, R.id.tv_seat));
        // On the tablet, tapping 1A, a checked seat, opens the info dialog.
        grid.performItemClick(null, 0, 0);
        assertNotNull(shownDialog(SeatStateInfoDialog.class));

        // Checks ticket 6 on the back end before the push, so the reload the push triggers counts
        // 5.
        ticket(0, 6).addProperty("seatStatus", 3);
        // The 30 s poll comes while the push's reload is loading.
        pushThenWait("{\"type\":1,\"mobile\":\"13511110006\",\"checkNum\":1,\"childTicketNum\":0,\"seatNos\":\"5E\"}", Duration.ofSeconds(30));
        // With childTicketNum 0 the child part is left out, and checkNum 1 reads as one adult
        // ticket.
        assertEquals("验票成功成人票1张，请入座", spoken());
        assertNotNull(shownDialog(CheckSuccessDialog.class));
        // The reload has ended when the stations it clears have come back too.
        waitFor(() -> text(root, R.id.tv_has_check).equals("已上客：5") && count(root, R.id.station_list) == 3);
        // The poll keeps running after a push's reload, bringing the count to 6.
        ticket(0, 3).addProperty("seatStatus", 3);
        idleFor(Duration.ofSeconds(30));
        waitFor(() -> text(root, R.id.tv_has_check).equals("已上客：6"));
    }

    @Test
    public void pushMessagesSpeakShowTheirDialogAndReload() {
        CheckTicketActivity check = openPhoneCheck();
        View seats = page(check, PhoneCheckSeatFragment.class);
        ticket(0, 2).addProperty("seatStatus", 3);
        // The 30 s poll comes while the push's reload is loading.
        pushThenWait("{\"type\":1,\"mobile\":\"13511110001\",\"checkNum\":3,\"childTicketNum\":1,\"seatNos\":\"1A,1B,1C\"}", Duration.ofSeconds(30));
        // Adults are checkNum minus childTicketNum, 3 − 1 = 2, spoken before the one child ticket.
        assertEquals("验票成功成人票2张儿童票1张,请入座", spoken());
        CheckSuccessDialog success = shownDialog(CheckSuccessDialog.class);
        // seatNos is shown as sent, commas included.
        assertEquals("座位号：1A,1B,1C", text(success.getWindow().getDecorView(), R.id.tv_seat_nos));
        waitFor(() -> text(seats, R.id.tv_has_check).equals("已上客：5"));

        // A type 2 push, with checkNum 0 and no seats, still speaks, shows its own dialog and
        // starts a reload.
        push("{\"type\":2,\"mobile\":\"13511110009\",\"checkNum\":0,\"seatNos\":\"\"}");
        assertEquals("购票中", spoken());
        OtherStateDialog buying = shownDialog(OtherStateDialog.class);
        assertEquals("购票中", text(buying.getWindow().getDecorView(), R.id.tv_content));
        push("{\"type\":4,\"mobile\":\"13511110009\",\"checkNum\":0,\"seatNos\":\"\"}");
        assertEquals("购票失败", spoken());
        assertEquals("车票已售完", text(shownDialog(OtherStateDialog.class).getWindow().getDecorView(), R.id.tv_desc));
        waitFor(() -> count(seats, R.id.gv_seat) == 25); // the buying push's reload has ended
        // After both pushes the 30 s poll still runs and counts 6.
        ticket(0, 3).addProperty("seatStatus", 3);
        idleFor(Duration.ofSeconds(30));
        waitFor(() -> text(seats, R.id.tv_has_check).equals("已上客：6"));
    }

    @Test
    public void aPushBeforeTheSeatLayoutHasLoadedStillReloadsTheCounts() throws Exception {
        // Made before the back end stops, so only the screen's own loads meet the stopped back
        // end.
        Intent phoneIntent = OperationPlanTest.openCheckIntent(false);
        backend.stop();
        int toasts = ShadowToast.shownToastCount();
        CheckTicketActivity check = launch(CheckTicketActivity.class, phoneIntent);
        // Counting from the earlier toast total keeps toasts from earlier tests out of the check.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2); // seat layout and stations failed
        restartBackend();
        // This push comes while the grid has never loaded, and its reload alone must fill in the
        // count of 4.
        push("{\"type\":2,\"mobile\":\"13511110009\",\"checkNum\":0,\"seatNos\":\"\"}");
        waitFor(() -> text(page(check, PhoneCheckSeatFragment.class), R.id.tv_has_check).equals("已上客：4"));
        check.finish();

        Intent padIntent = OperationPlanTest.openCheckIntent(true);
        backend.stop();
        IpadCheckTicketActivity pad = launch(IpadCheckTicketActivity.class, padIntent);
        // The tablet screen adds one failure toast to the earlier two.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
        restartBackend();
        push("{\"type\":2,\"mobile\":\"13511110009\",\"checkNum\":0,\"seatNos\":\"\"}");
        waitFor(() -> text(pad.getWindow().getDecorView(), R.id.tv_has_check).equals("已上客：4"));
    }

    @Test
    public void aFailedSeatReloadKeepsTheGridAndThePhonesPolling() {
        JsonObject run = data.getAsJsonArray("runs").get(0).getAsJsonObject();
        String lineId = run.get("lineId").getAsString();
        CheckTicketActivity check = openPhoneCheck();
        View seats = page(check, PhoneCheckSeatFragment.class);
        run.addProperty("lineId", "gone"); // the next reload gets 班次不存在
        idleFor(Duration.ofSeconds(30));
        // After the failed reload the grid still has all 25 cells, and the toast shows the back
        // end's message.
        waitFor(() -> count(seats, R.id.gv_seat) == 25 && "班次不存在".equals(ShadowToast.getTextOfLatestToast()));
        // With lineId restored the next poll succeeds, so a failure does not stop the polling.
        run.addProperty("lineId", lineId);
        ticket(0, 2).addProperty("seatStatus", 3);
        idleFor(Duration.ofSeconds(30));
        waitFor(() -> text(seats, R.id.tv_has_check).equals("已上客：5"));
        check.finish();

        IpadCheckTicketActivity pad = launch(IpadCheckTicketActivity.class, OperationPlanTest.openCheckIntent(true));
        View root = pad.getWindow().getDecorView();
        waitFor(() -> count(root, R.id.gv_seat) == 25 && count(root, R.id.station_list) == 3);
        run.addProperty("lineId", "gone");
        // On the tablet, the refresh button empties the grid at once, before the request, so the
        // count reads 0 right after the tap.
        root.findViewById(R.id.ll_refresh).performClick();
        assertEquals(0, count(root, R.id.gv_seat));
        // The failed reply then brings the 25 cells back, with the back end's message shown.
        waitFor(() -> count(root, R.id.gv_seat) == 25 && "班次不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void endOfCheckTimeWithMoreRunsClosesAfterTheRecordIsUpdated() {
        // end 1 brings the close of checking within the 61 seconds idled below.
        data.getAsJsonArray("runs").get(0).getAsJsonObject().addProperty("end", 1);
        CheckTicketActivity check = openPhoneCheck();
        idleFor(Duration.ofSeconds(61));
        CheckTiketFinishDialog finish = shownDialog(CheckTiketFinishDialog.class);
        assertEquals("本班次验票时间已到，今日还有11个班次", text(finish.getWindow().getDecorView(), R.id.tv_description1));
        // The screen stays open while the dialog shows, then closes within 6 more seconds of
        // looper time with no tap.
        assertFalse(check.isFinishing());
        idleFor(Duration.ofSeconds(6));
        waitFor(check::isFinishing);
    }

    @Test
    public void aRunRecordThatTheServerKeepsLeavesTheCheckOpenAndUsable() {
        JsonObject run = data.getAsJsonArray("runs").get(0).getAsJsonObject();
        run.addProperty("end", 2);
        CheckTicketActivity check = openPhoneCheck();
        run.addProperty("recordId", "kept"); // the run's record is no longer the one that the screen has
        // Steps one second at a time and stops as soon as the dialog appears, so later timers,
        // such as the automatic close, do not run.
        for (int second = 0; second < 130 && shownDialog(CheckTiketFinishDialog.class) == null; second++) {
            idleFor(Duration.ofSeconds(1));
        }
        CheckTiketFinishDialog finish = shownDialog(CheckTiketFinishDialog.class);
        // Confirming hides the dialog and shows a progress dialog while the request runs; when it
        // ends, the screen is still open.
        finish.findViewById(R.id.tv_confirm).performClick();
        assertFalse(finish.isShowing());
        ProgressDialog progress = shownDialog(ProgressDialog.class);
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertFalse(check.isFinishing());
    }

    @Test
    public void endOfCheckTimeOnTheLastRunAsksToGoBack() {
        // Run 12 gets start -5 and end 10, so its checking ends within the 11 minutes idled below.
        // As the last run, its end asks the driver to go back.
        JsonObject run = data.getAsJsonArray("runs").get(12).getAsJsonObject();
        run.addProperty("start", -5);
        run.addProperty("end", 10);
        CheckTicketActivity check = launch(CheckTicketActivity.class,
                OperationPlanTest.openCheckIntent("小李", "13900139000", false));
        View seats = page(check, PhoneCheckSeatFragment.class);
        assertEquals(View.GONE, seats.findViewById(R.id.tv_passenger_record).getVisibility());
        idleFor(Duration.ofMinutes(11));
        SingleButtonDialog last = shownDialog(SingleButtonDialog.class);
        assertEquals("验票结束", text(last.getWindow().getDecorView(), R.id.tv_title));
        last.findViewById(R.id.tv_button_text).performClick();
        waitFor(check::isFinishing);
    }

    @Test
    public void healthRecordsOpenTheFormWhoseBridgeStepsBackOrCloses() {
        // Stored as userName, this number appears as driverMobile in the form URL checked below.
        PreferenceHelper.getInstance("user_config").putString("userName", "13800138000");
        CheckTicketActivity check = openPhoneCheck();
        page(check, PhoneCheckSeatFragment.class).findViewById(R.id.tv_passenger_record).performClick();
        PassengerRecordListActivity records = follow(check, PassengerRecordListActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_passenger);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // RecyclerView makes view holders only during layout, so measuring and laying out at 480 ×
        // 800 gives findViewHolderForAdapterPosition rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("陈一", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_recordName)).getText().toString());
        // Row 1 opens the form for its record, shown as H2 in the URL below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        WebViewActivity form = follow(records, WebViewActivity.class);
        View web = ((FrameLayout) form.findViewById(R.id.flContainer)).getChildAt(0);
        assertEquals(baseUrl + "/h5/followBuy/#/virusForm?healthId=H2&isUpdate=1&scanType=android&source=1&driverMobile=13800138000",
                shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        // The activity itself is registered as the page's JavaScript interface under ALIAS.
        assertSame(form, shadowOf((android.webkit.WebView) web).getJavascriptInterface(WebViewActivity.ALIAS));
        shadowOf((android.webkit.WebView) web).setCanGoBack(true);
        // With history, back steps the web view back one page instead of closing the screen.
        form.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf((android.webkit.WebView) web).getGoBackInvocations());
        shadowOf((android.webkit.WebView) web).setCanGoBack(false);
        // With no history, the bridge call closes the screen.
        form.actionFromJs();
        assertTrue(form.isFinishing());
    }
}
