/*
 * Robolectric tests of the operation plan screen against the fake backend from AppTestBase, whose
 * fixture driver is chosen by the mobile passed to openPlans. They check that today's runs load in
 * pages of ten through pull-up and pull-down gestures built by drag, that the refresh button
 * reloads from the start, and that a driver with no runs sees the empty view. Signing out must
 * stop push, clear the alias and stored credentials, and finish the screen. The check-ticket
 * button either shows a dialog or starts the phone or pad check screen; openCheckIntent exposes
 * that started Intent to other tests.
 */
package com.i84.bushelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonArray;
import com.i84.bushelper.activity.CheckTicketActivity;
import com.i84.bushelper.activity.IpadCheckTicketActivity;
import com.i84.bushelper.activity.LoginActivity;
import com.i84.bushelper.activity.OperationPlanActivity;
import com.i84.bushelper.bean.RunCheckBean;
import com.i84.bushelper.dialog.SingleButtonDialog;
import com.i84.bushelper.helper.PreferenceHelper;
import com.i84.bushelper.JPush.TagAlias;
import com.i84.bushelper.view.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OperationPlanTest extends AppTestBase {

    /**
     * Launches the screen with the driver name and mobile as the extras LoginActivity defines;
     * static so other tests can open the screen the same way.
     */
    static OperationPlanActivity openPlans(String driverName, String driverMobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationPlanActivity.class);
        intent.putExtra(LoginActivity.DRIVER_NAME, driverName);
        intent.putExtra(LoginActivity.DRIVER_MOBILE, driverMobile);
        return launch(OperationPlanActivity.class, intent);
    }

    private static ListView list(OperationPlanActivity plans) {
        return ((PullToRefreshListView) plans.findViewById(R.id.list_view)).getRefreshableView();
    }

    private static int rows(OperationPlanActivity plans) {
        return list(plans).getAdapter().getCount();
    }

    private static String text(OperationPlanActivity plans, int id) {
        return ((TextView) plans.findViewById(id)).getText().toString();
    }

    /** A finger drag over the plan list, from one height to another. */
    private static void drag(OperationPlanActivity plans, float fromY, float toY) {
        View view = plans.findViewById(R.id.list_view);
        // All four events share one down time, 50 ms apart, at x = 50; a drag with fromY above toY
        // pulls up to load more, and the reverse pulls down to refresh.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** Scrolls the plan list to its end and drags it up, which asks for the next page. */
    private static void pullUp(OperationPlanActivity plans) {
        // Selecting the last row and idling 100 ms lets the list settle at its end before the
        // drag, so the gesture counts as a pull from the bottom.
        list(plans).setSelection(rows(plans) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(plans, 300, 100);
    }

    @Test
    public void todaysPlansLoadInPagesOfTenAndReloadFromTheStart() {
        OperationPlanActivity plans = openPlans("王建国", "13800138000");
        // The first page shows ten rows, while the total text already counts all 12 runs.
        waitFor(() -> rows(plans) == 10);
        assertEquals("司机：王建国", text(plans, R.id.tv_driver_name));
        assertEquals("今日共12个班次", text(plans, R.id.tv_plans_total));
        PullToRefreshListView pull = plans.findViewById(R.id.list_view);

        pullUp(plans);
        // The footer shows while the next page loads and hides once the last two rows arrive,
        // making 12.
        assertTrue(pull.isFooterShown());
        waitFor(() -> rows(plans) == 12);
        assertFalse(pull.isFooterShown());

        // A third pull finds no more runs: after 600 ms the toast appears, and the row count stays
        // at 12.
        pullUp(plans);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("没有更多班次了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(plans));

        list(plans).setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A pull down from the top reloads from the first page, so the list drops back to ten
        // rows.
        drag(plans, 100, 300);
        assertTrue(pull.isHeaderShown());
        waitFor(() -> rows(plans) == 10 && !pull.isHeaderShown());

        plans.findViewById(R.id.iv_refresh).performClick();
        // The refresh button empties the list at once and then loads page one again.
        assertEquals(0, rows(plans));
        waitFor(() -> rows(plans) == 10);
    }

    @Test
    public void aDroppedOrFailedPullSkipsNoPageAndAnEmptyLastPageKeepsTheRows() throws Exception {
        // Adds eight copies of the first run to the fixture before launch, giving 20 runs, which
        // is exactly two full pages.
        JsonArray runs = data.getAsJsonArray("runs");
        for (int i = 0; i < 8; i++) {
            runs.add(runs.get(0).deepCopy()); // 20 runs today
        }
        OperationPlanActivity plans = openPlans("王建国", "13800138000");
        waitFor(() -> rows(plans) == 10);
        PullToRefreshListView pull = plans.findViewById(R.id.list_view);

        // A pull up on the emptied list (laid out as the next frame would) while the reload is
        // loading is dropped.
        plans.findViewById(R.id.iv_refresh).performClick();
        ListView list = list(plans);
        // Measuring and laying out at the current size makes the emptied list react to the drag as
        // it would on the next frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        drag(plans, 300, 100);
        // Only the reload's first page arrives, so the dropped pull did not load a second page.
        waitFor(() -> rows(plans) == 10);

        // A page that fails comes with the next pull.
        backend.stop();
        // With the backend down the pull fails and its footer hides; after the restart the next
        // pull still brings page two, reaching 20 rows.
        pullUp(plans);
        waitFor(() -> !pull.isFooterShown());
        restartBackend();
        pullUp(plans);
        waitFor(() -> rows(plans) == 20);

        // An empty page after the last keeps the rows and ends the paging.
        pullUp(plans);
        waitFor(() -> !pull.isFooterShown());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.ll_has_plan).getVisibility());
        assertEquals(20, rows(plans));
        pullUp(plans);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("没有更多班次了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPlansTodayShowsTheEmptyView() {
        OperationPlanActivity plans = openPlans("张伟", "13700137000");
        waitFor(() -> plans.findViewById(R.id.rl_no_plan).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, plans.findViewById(R.id.ll_has_plan).getVisibility());
    }

    @Test
    public void signingOutStopsPushClearsAliasAndCredentialsAndCloses() {
        // Seeds stored credentials and a push alias so that their clearing on sign-out can be
        // observed.
        PreferenceHelper.getInstance("user_config").putString("userName", "13800138000");
        PreferenceHelper.getInstance("user_config").putString("userPassword", "123456");
        TagAlias.getInstance().setAlias("driver_13800138000");
        OperationPlanActivity plans = openPlans("王建国", "13800138000");
        plans.findViewById(R.id.tv_exit_login).performClick();
        waitFor(plans::isFinishing);
        assertTrue(JPushInterface.isPushStopped(plans));
        assertNull(JPushInterface.getAlias(plans));
        assertEquals("", PreferenceHelper.getInstance("user_config").getString("userName"));
        assertEquals("", PreferenceHelper.getInstance("user_config").getString("userPassword"));
    }

    private static String checkDialogTitle(String driverName, String driverMobile) {
        // Remembers the dialog shown before the click, so the wait below ends only when a new
        // dialog appears.
        SingleButtonDialog before = shownDialog(SingleButtonDialog.class);
        OperationPlanActivity plans = openPlans(driverName, driverMobile);
        plans.findViewById(R.id.tv_check_ticket).performClick();
        waitFor(() -> shownDialog(SingleButtonDialog.class) != before);
        return ((TextView) shownDialog(SingleButtonDialog.class).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void checkBeforeThePlanTimeOrWithNoPlanShowsADialog() {
        // A driver whose next run is still ahead gets the not-yet title with a next-run hint; a
        // driver with no runs today gets the no-plan title.
        assertEquals("验票时间未到", checkDialogTitle("小李", "13900139000"));
        assertTrue(((TextView) shownDialog(SingleButtonDialog.class).findViewById(R.id.tv_content)).getText().toString().contains("下一班次"));
        assertEquals("今日无计划", checkDialogTitle("张伟", "13700137000"));
    }

    /** Opens the check for the driver's run that is open now, as the plan screen starts it. */
    static Intent openCheckIntent(boolean pad) {
        return openCheckIntent("王建国", "13800138000", pad);
    }

    static Intent openCheckIntent(String driverName, String driverMobile, boolean pad) {
        if (pad) {
            // The "+large" qualifier makes the screen count as a pad, so the pad check activity is
            // expected.
            RuntimeEnvironment.setQualifiers("+large");
        }
        OperationPlanActivity plans = openPlans(driverName, driverMobile);
        // Waits for loaded rows first, because the check button acts on the plans that have
        // already loaded.
        waitFor(() -> rows(plans) > 0);
        plans.findViewById(R.id.tv_check_ticket).performClick();
        return startedIntent(plans, pad ? IpadCheckTicketActivity.class : CheckTicketActivity.class);
    }

    @Test
    public void anOpenRunOpensThePhoneOrPadCheckScreen() {
        Intent phone = openCheckIntent(false);
        // The started Intent carries the open run as a serialized RunCheckBean with its class id,
        // its remaining run count of 11 and a check status of "1".
        RunCheckBean run = (RunCheckBean) phone.getSerializableExtra(OperationPlanActivity.RUNIN);
        assertEquals("C01", run.getRunInfo().getClassesId());
        assertEquals(11, run.getSurplusRunNum());
        assertEquals("1", phone.getStringExtra("psgCheckStatus"));
        assertEquals(IpadCheckTicketActivity.class.getName(), openCheckIntent(true).getComponent().getClassName());
    }
}
