/*
 * Drives the main helper's order screens under Robolectric against a fake server whose state
 * (orders, reservations, supplements, reviews, helpers and skill labels) the tests read and edit
 * directly. Every edit and lookup of that state holds its monitor. Each test logs in, works the UI
 * through clicks, pulls and typing, waits for a toast or a list size, and then checks both the
 * views and the server records. The helpers at the end build the shared paths: loading the pool,
 * opening the Me tab and its entries, and reading row texts. Screens started for a result are
 * followed by hand, and their results are fed back to the caller with receiveResult.
 */
package com.brilavik.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavik.helper.application.Config;
import com.brilavik.helper.ui.acceptorder.AcceptOrderDetail;
import com.brilavik.helper.ui.main.MainActivity;
import com.brilavik.helper.ui.me.CommentMangerActivity;
import com.brilavik.helper.ui.me.RefuceActivity;
import com.brilavik.helper.ui.me.ServiceOrderDeatilActivity;
import com.brilavik.helper.ui.me.ServiceOrdersActivity;
import com.brilavik.helper.ui.me.SkillLabelActivity;
import com.brilavik.helper.ui.me.SupplementActivity;
import com.brilavik.helper.ui.me.YuYueMangerActivity;
import com.brilavik.helper.widget.StarBar;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order pool, grabbing, my service orders, reservations and reviews, as the main helper runs them. */
public class OrderJobsTest extends AppDriver {

    @Test
    public void orderTabListsTenAPageLoadsMoreAndRefreshes() {
        // A pool row reads as position, type, price and order number joined by spaces, so row 0 is
        // "0 代驾 88.00元 订单编号:DD20261201001" and the first page ends at row 9.
        MainActivity main = mainLoaded();
        RecyclerView pool = main.findViewById(R.id.list_rv);
        assertEquals("接单中心", text(main, R.id.title_toolbar));
        assertEquals(Arrays.asList("0 代驾 88.00元 订单编号:DD20261201001", "9 水电维修 80.00元 订单编号:DD20261201010"),
                Arrays.asList(poolRow(pool, 0), poolRow(pool, 9)));
        assertEquals("从 朝阳区望京SOHO", rowText(pool, 0, R.id.bb_address0_tv));

        // The pull-up that loads more is only tried with the last row on screen, so the list is
        // scrolled there and a frame is run first.
        pool.scrollToPosition(9);
        frame();
        pull(main.findViewById(R.id.refresh_srl), false);
        // The second page adds three rows, so 13 orders exist for this area and the last one sits
        // at position 12.
        waitFor(() -> pool.getAdapter().getItemCount() == 13);
        assertEquals("12 家电清洗 79.00元 订单编号:DD20261201013", poolRow(pool, 12));

        pool.scrollToPosition(0);
        frame();
        // Pulling down from the top reloads the first page instead of appending to it, so the
        // count drops from 13 back to 10.
        pull(main.findViewById(R.id.refresh_srl), true);
        waitFor(() -> pool.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, main.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void grabFromTheRow() {
        MainActivity main = mainLoaded();
        RecyclerView pool = main.findViewById(R.id.list_rv);
        // After a successful grab the row leaves the list. The leading number is the row position,
        // so the old row 1 now reads as "0".
        row(pool, 0).findViewById(R.id.rob_order_tv).performClick();
        waitForToast("✓ 抢单成功");
        assertEquals(9, pool.getAdapter().getItemCount());
        assertEquals("0 日常保洁 150.00元 订单编号:DD20261201002", poolRow(pool, 0));
        assertTaken("DD20261201001");
    }

    @Test
    public void grabFromTheDetailScreen() {
        MainActivity main = mainLoaded();
        RecyclerView pool = main.findViewById(R.id.list_rv);
        row(pool, 0).performClick();
        // The row tap starts the detail screen for a result with request code 10. The request is
        // kept so its result can be handed back to the pool by hand.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(10, request.requestCode);
        AcceptOrderDetail detail = follow(main, AcceptOrderDetail.class);
        // The expected time is built with the same formatter as the app uses here, so it follows
        // the test JVM's default time zone.
        assertEquals("服务时间:今天-" + format("HH:mm", 1796099000000L), text(detail, R.id.service_time_tv));
        assertEquals("订单号:DD20261201001", text(detail, R.id.service_no_tv));
        assertEquals("朝阳区望京SOHO", text(detail, R.id.send_address_tv));
        assertEquals("朝阳区国贸大厦", text(detail, R.id.arrive_address_tv));
        assertEquals("¥88.00", text(detail, R.id.service_fee_tv));

        click(detail, R.id.rob_order_tv);
        waitForToast("✓ 抢单成功");
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not route the detail screen's result back by itself. receiveResult
        // delivers it, and idle lets the pool act on it, which leaves the same nine rows as a grab
        // from the row does.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idle();
        assertEquals(9, pool.getAdapter().getItemCount());
        assertEquals("0 日常保洁 150.00元 订单编号:DD20261201002", poolRow(pool, 0));
        assertTaken("DD20261201001");
    }

    @Test
    public void meOpensServiceOrdersOnThePageOfEachStatus() {
        MainActivity main = mainWithMe();
        // Each Me entry opens the service orders on its own pager page. Page 0 holds all six
        // seeded orders, while the finished page shows only the order that is waiting for a
        // review.
        assertOrdersPage(main, R.id.my_oder, 0, "日常保洁 总价¥100.00 待服务", "帮我送 总价¥22.00 待服务",
                "家电维修 总价¥150.00 服务中", "家电清洗 总价¥90.00 待评价", "日常保洁 总价¥400.00 已完成", "帮我买 总价¥40.00 已取消");
        assertOrdersPage(main, R.id.to_do_service, 1, "日常保洁 总价¥100.00 待服务", "帮我送 总价¥22.00 待服务");
        assertOrdersPage(main, R.id.servicing, 2, "家电维修 总价¥150.00 服务中");
        assertOrdersPage(main, R.id.finished, 3, "家电清洗 总价¥90.00 待评价");
    }

    @Test
    public void arriveMakesTheOrderServing() {
        ServiceOrdersActivity orders = ordersFromMe(R.id.my_oder);
        RecyclerView list = orderList(orders);
        // The same button changes its label with the state. It reads "到达" on a waiting order,
        // becomes "补单" once the order is serving, and the server then holds orderState 3.
        assertEquals("到达", rowText(list, 0, R.id.service_order_besigned_cancel));
        row(list, 0).findViewById(R.id.service_order_besigned_cancel).performClick();
        waitForToast("确认到达成功");
        waitFor(() -> "服务中".equals(rowText(list, 0, R.id.state_tv)));
        assertEquals("补单", rowText(list, 0, R.id.service_order_besigned_cancel));
        assertEquals(3, order("DD20261130001").get("orderState").getAsInt());
    }

    @Test
    public void cancelThroughTheReasonScreen() {
        ServiceOrdersActivity orders = ordersFromMe(R.id.to_do_service);
        RecyclerView list = orderList(orders);
        // Row 1 of the to-do page is cancelled. The request code is masked with 0xffff because the
        // support FragmentActivity packs the fragment index into the upper 16 bits of a request
        // started from a fragment, which leaves 100 here.
        row(list, 1).findViewById(R.id.service_order_topay_cancel).performClick();
        ShadowActivity.IntentForResult request = shadowOf(orders).peekNextStartedActivityForResult();
        assertEquals(100, request.requestCode & 0xffff);
        RefuceActivity refuce = follow(orders, RefuceActivity.class);
        assertEquals("订单取消", text(refuce, R.id.title_toolbar));
        assertEquals("订单取消理由", text(refuce, R.id.reason_tv));

        // A four-character reason is rejected locally with a toast and sends nothing. The
        // ten-character one that follows is accepted.
        type(refuce, R.id.refuce_reson, "不想去了");
        click(refuce, R.id.commit_refuce_reason);
        assertEquals("拒绝理由太简单了，多写点吧！", toast());
        type(refuce, R.id.refuce_reson, "客户电话一直无法接通");
        click(refuce, R.id.commit_refuce_reason);
        waitForToast("取消成功");
        assertTrue(refuce.isFinishing());
        shadowOf(orders).receiveResult(request.intent, shadowOf(refuce).getResultCode(), shadowOf(refuce).getResultIntent());
        idle();
        // The cancelled order stays in the list with its new state rather than being removed, and
        // the other row keeps its own state.
        assertEquals("已取消", rowText(list, 1, R.id.state_tv));
        assertEquals("待服务", rowText(list, 0, R.id.state_tv));
        JsonObject o = order("DD20261130002");
        assertEquals(6, o.get("orderState").getAsInt());
        assertEquals("客户电话一直无法接通", o.get("cancelReason").getAsString());
    }

    @Test
    public void supplementAServingOrder() {
        ServiceOrdersActivity orders = ordersFromMe(R.id.servicing);
        RecyclerView list = orderList(orders);
        assertEquals("补单", rowText(list, 0, R.id.service_order_besigned_cancel));
        row(list, 0).findViewById(R.id.service_order_besigned_cancel).performClick();
        SupplementActivity supplement = follow(orders, SupplementActivity.class);
        assertEquals("订单编号：DD20261130003", text(supplement, R.id.tv_order_num));

        // An empty description is rejected before anything is sent. The typed price "80.5" then
        // reaches the server as a double, and the new supplement is unpaid (state 0).
        click(supplement, R.id.tv_send);
        assertEquals("请填写服务说明", toast());
        type(supplement, R.id.et_service_des, "更换冷凝管");
        type(supplement, R.id.et_supplement_price, "80.5");
        click(supplement, R.id.tv_send);
        waitForToast("补单成功");
        assertTrue(supplement.isFinishing());
        // The order already has one seeded supplement, so the new one is the second record for
        // that order. supplements keeps the server's list order.
        JsonObject added = supplements("DD20261130003").get(1);
        assertEquals("更换冷凝管", added.get("supplementContent").getAsString());
        assertEquals(80.5, added.get("supplimentCost").getAsDouble(), 0);
        assertEquals(0, added.get("supplementPayState").getAsInt());
    }

    @Test
    public void tappingAServiceOrderShowsItsDetail() {
        ServiceOrdersActivity orders = ordersFromMe(R.id.servicing);
        row(orderList(orders), 0).performClick();
        ServiceOrderDeatilActivity detail = follow(orders, ServiceOrderDeatilActivity.class);
        RecyclerView supplements = detail.findViewById(R.id.list_rv);
        // The detail adapter is only set once its data arrives, so the test waits for it to be
        // non-null before reading.
        waitFor(() -> supplements.getAdapter() != null);
        assertEquals("订单编号：DD20261130003", text(detail, R.id.order_no_tv));
        assertEquals("家电维修", text(detail, R.id.service_type_tv));
        assertEquals("总价¥150.00", text(detail, R.id.price_tv));
        assertEquals("服务中", text(detail, R.id.state_tv));
        assertEquals(1, supplements.getAdapter().getItemCount());
        assertEquals("补单说明： 更换压缩机启动器", rowText(supplements, 0, R.id.budan_intro));
        // Supplement amounts show without decimals, while the total above is shown with two.
        assertEquals("¥60", rowText(supplements, 0, R.id.tv_budan_money));
        assertEquals(View.VISIBLE, row(supplements, 0).findViewById(R.id.pay_ed).getVisibility());
        assertEquals(View.GONE, row(supplements, 0).findViewById(R.id.no_payed).getVisibility());
    }

    @Test
    public void reservationsAreListed() {
        YuYueMangerActivity yuyue = fromMe(R.id.yuyue_manger, YuYueMangerActivity.class).get();
        RecyclerView list = yuyue.findViewById(R.id.yuyue_list);
        assertEquals("预约管理", text(yuyue, R.id.title_toolbar));
        assertEquals(2, list.getAdapter().getItemCount());
        // The reservation time is read as epoch milliseconds and shown as yyyy.MM.dd with the same
        // formatter. The price is shown with one decimal.
        assertEquals(Arrays.asList("YY20261202001", "¥180.0", "周末全屋保洁", "13900000011", format("yyyy.MM.dd", 1796200000000L)),
                texts(row(list, 0), R.id.oder_id, R.id.oder_price, R.id.tv_xuqiu, R.id.phone, R.id.time));
        assertEquals("YY20261202002", rowText(list, 1, R.id.oder_id));
    }

    @Test
    public void acceptAReservation() {
        YuYueMangerActivity yuyue = fromMe(R.id.yuyue_manger, YuYueMangerActivity.class).get();
        RecyclerView list = yuyue.findViewById(R.id.yuyue_list);
        View first = row(list, 0);
        // The row is tapped before the accept button here, and reservationButtonsActWithoutARowTap
        // shows the tap is not needed.
        first.performClick();
        first.findViewById(R.id.tv_get_oder).performClick();
        waitForToast("✓ 接单成功");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("YY20261202002", rowText(list, 0, R.id.oder_id));
        // Status is stored as the string "1" on accept. The order record keyed by the reservation
        // id then carries the helper's id.
        assertEquals("1", reservation("YY20261202001").get("status").getAsString());
        assertEquals("H001", order("YY20261202001").get("helperId").getAsString());
    }

    @Test
    public void refuseAReservationWithAReason() {
        ActivityController<YuYueMangerActivity> screen = fromMe(R.id.yuyue_manger, YuYueMangerActivity.class);
        YuYueMangerActivity yuyue = screen.get();
        RecyclerView list = yuyue.findViewById(R.id.yuyue_list);
        View first = row(list, 0);
        first.performClick();
        first.findViewById(R.id.tv_refuce).performClick();
        // The reservation screen is paused and stopped while the refusal screen runs. It is then
        // brought back through restart and resume, and only after that does the list drop to one
        // row.
        screen.pause().stop();
        RefuceActivity refuce = follow(yuyue, RefuceActivity.class);
        assertEquals("拒绝理由", text(refuce, R.id.title_toolbar));
        type(refuce, R.id.refuce_reson, "这个时间段已经有其他安排了");
        click(refuce, R.id.commit_refuce_reason);
        waitForToast("提交成功");
        assertTrue(refuce.isFinishing());

        screen.restart().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("YY20261202002", rowText(list, 0, R.id.oder_id));
        JsonObject r = reservation("YY20261202001");
        // A refusal stores status "2" and keeps the typed reason in reservationOrderRefusal.
        assertEquals("2", r.get("status").getAsString());
        assertEquals("这个时间段已经有其他安排了", r.get("reservationOrderRefusal").getAsString());
    }

    @Test
    public void reviewsShowStarsNameAndText() {
        CommentMangerActivity comments = fromMe(R.id.comment_manger, CommentMangerActivity.class).get();
        RecyclerView list = comments.findViewById(R.id.comment_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("评价管理", text(comments, R.id.title_toolbar));
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            StarBar stars = row(list, i).findViewById(R.id.star_comment_manger);
            // StarBar shows no text, so its rating is read from the starMark field by reflection
            // and prints as a float such as 5.0.
            rows.add(rowText(list, i, R.id.username) + " " + ReflectionHelpers.getField(stars, "starMark") + " "
                    + rowText(list, i, R.id.content_comment));
        }
        assertEquals(Arrays.asList("陈女士 5.0 打扫得很干净，非常满意", "匿名用户 4.0 准时到达，服务不错", "刘先生 3.0 还可以"), rows);
    }

    // Rules and error paths the jobs rest on.

    @Test
    public void poolEmptyAreaAndMissingSkillLabels() {
        logIn(MAIN_PHONE);
        // Config.ADCODE is a static field read when the pool loads, so it is set before the screen
        // opens. For this code the server has no orders, which leaves only the empty hint.
        Config.ADCODE = "440305";
        MainActivity main = open(MainActivity.class);
        pull(main.findViewById(R.id.refresh_srl), true);
        waitFor(() -> main.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals("暂无可接订单", text(main, R.id.empty_tv));
        assertEquals(View.GONE, main.findViewById(R.id.list_rv).getVisibility());

        // The helper's record is changed so the helper is no longer lit and has no skill labels. A
        // second logIn lets the app pick up that profile before the next pull.
        synchronized (server.state) {
            server.state.helpers.get("H001").addProperty("lighten", 0);
            server.state.skillLabels.get("H001").clear();
        }
        logIn(MAIN_PHONE);
        pull(main.findViewById(R.id.refresh_srl), true);
        // A pull now asks about skill labels in a dialog instead of loading. Confirming opens
        // SkillLabelActivity and closes the dialog.
        Dialog ask = dialogSaying(SKILL_QUESTION);
        assertNotNull(ask);
        assertEquals("现在就去", ((TextView) ask.findViewById(R.id.dialog_confirm)).getText().toString());
        ask.findViewById(R.id.dialog_confirm).performClick();
        follow(main, SkillLabelActivity.class);
        assertNull(dialogSaying(SKILL_QUESTION));

        // back on the pool, pulling down works again
        pull(main.findViewById(R.id.refresh_srl), true);
        // The question comes back on every pull while the labels stay empty.
        assertNotNull(dialogSaying(SKILL_QUESTION));
    }

    @Test
    public void grabbingATakenOrderShowsTheServerRefusal() {
        MainActivity main = mainLoaded();
        RecyclerView pool = main.findViewById(R.id.list_rv);
        // Both orders are handed to another helper behind the client's back, so the server now
        // refuses to let this helper grab them.
        synchronized (server.state) {
            for (String id : new String[]{"DD20261201001", "DD20261201002"}) {
                order(id).addProperty("helperId", "H004");
                order(id).addProperty("orderState", 2);
            }
        }
        row(pool, 0).findViewById(R.id.rob_order_tv).performClick();
        waitForToast("该订单已被抢");
        // A refused grab keeps the row, and the pool stays at ten.
        assertEquals(10, pool.getAdapter().getItemCount());

        row(pool, 1).performClick();
        AcceptOrderDetail detail = follow(main, AcceptOrderDetail.class);
        // The earlier toast has the same text, so it is cleared first. Otherwise waitForToast
        // could pass on the old one.
        ShadowToast.reset();
        click(detail, R.id.rob_order_tv);
        waitForToast("该订单已被抢");
        // A failed grab leaves the detail screen open, and the server keeps the other helper's
        // claim.
        assertFalse(detail.isFinishing());
        assertEquals("H004", order("DD20261201002").get("helperId").getAsString());
    }

    @Test
    public void serviceOrdersPageByTen() {
        // Six seeded orders plus twelve added ones make 18. The added ones are older and priced 1
        // to 12, so rows 6 to 9 hold prices 1 to 4, row 10 holds 5.00 and row 17 holds 12.00.
        addOrders(12);
        logIn(MAIN_PHONE);
        ServiceOrdersActivity orders = open(ServiceOrdersActivity.class, new Intent(app, ServiceOrdersActivity.class).putExtra("index", -1));
        RecyclerView list = orderList(orders);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("总价¥100.00", rowText(list, 0, R.id.price_tv));
        // The list's parent is the refresh layout that the pull gestures act on.
        View refresh = ((View) list.getParent());
        pullUp(refresh, list);
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        assertEquals("总价¥5.00", rowText(list, 10, R.id.price_tv));
        assertEquals("总价¥12.00", rowText(list, 17, R.id.price_tv));
        list.scrollToPosition(0);
        frame();
        // Pulling down from the top returns to the first page of ten.
        pull(refresh, true);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void reasonMustBeEightCharactersAfterTrimming() {
        logIn(MAIN_PHONE);
        Intent cancel = new Intent(app, RefuceActivity.class).setType("qx").putExtra("orderId", "DD20261130001").putExtra("p", 0);
        RefuceActivity cancelScreen = open(RefuceActivity.class, cancel);
        // "   1234567     " trims to seven characters, one short of the eight needed. It is
        // rejected, and the order keeps orderState 2.
        type(cancelScreen, R.id.refuce_reson, "   1234567     ");
        click(cancelScreen, R.id.commit_refuce_reason);
        assertEquals("拒绝理由太简单了，多写点吧！", toast());
        idle();
        assertFalse(cancelScreen.isFinishing());
        assertEquals(2, order("DD20261130001").get("orderState").getAsInt());

        // Without a type the same screen submits a reservation refusal. " 1234567 " fails, while "
        // 12345678  " passes and is stored trimmed.
        RefuceActivity refuseScreen = open(RefuceActivity.class, new Intent(app, RefuceActivity.class).putExtra("orderId", "YY20261202002"));
        ShadowToast.reset();
        type(refuseScreen, R.id.refuce_reson, " 1234567 ");
        click(refuseScreen, R.id.commit_refuce_reason);
        assertEquals("拒绝理由太简单了，多写点吧！", toast());
        type(refuseScreen, R.id.refuce_reson, "  12345678  ");
        click(refuseScreen, R.id.commit_refuce_reason);
        waitForToast("提交成功");
        assertEquals("12345678", reservation("YY20261202002").get("reservationOrderRefusal").getAsString());
    }

    @Test
    public void supplementNeedsAPriceTheServerAccepts() {
        logIn(MAIN_PHONE);
        SupplementActivity screen = open(SupplementActivity.class, new Intent(app, SupplementActivity.class).putExtra("itemID", "DD20261130003"));
        type(screen, R.id.et_service_des, "更换冷凝管");
        click(screen, R.id.tv_send);
        // A missing price is caught locally and shows a toast at once.
        assertEquals("请填写补单价格", toast());
        type(screen, R.id.et_supplement_price, "0");
        click(screen, R.id.tv_send);
        // A price of 0 passes the local check but is refused by the server, so the toast arrives
        // later and no supplement is added.
        waitForToast("请输入正确的补单金额");
        assertFalse(screen.isFinishing());
        assertEquals(1, supplements("DD20261130003").size());
    }

    @Test
    public void acceptingAHandledReservationShowsTheFixedFailure() {
        logIn(MAIN_PHONE);
        YuYueMangerActivity yuyue = open(YuYueMangerActivity.class);
        RecyclerView list = yuyue.findViewById(R.id.yuyue_list);
        // The first load must finish before the server state changes, so that the list still holds
        // both reservations.
        waitFor(OrderJobsTest::noDialogShowing);
        synchronized (server.state) {
            reservation("YY20261202001").addProperty("status", "2");
        }
        View first = row(list, 0);
        first.performClick();
        first.findViewById(R.id.tv_get_oder).performClick();
        // An accept the server refuses shows a fixed failure toast and leaves both rows in place.
        waitForToast("✗ 接单失败");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void noReviewsShowsTheHint() {
        synchronized (server.state) {
            // With the review list empty, opening the screen shows a hint toast instead of rows.
            server.state.reviews.clear();
        }
        logIn(MAIN_PHONE);
        open(CommentMangerActivity.class);
        waitForToast("当前还没有评价，多接点单攒点人气吧");
    }

    @Test
    public void poolReloadsOnTheOneEvent() {
        logIn(MAIN_PHONE);
        MainActivity main = open(MainActivity.class);
        RecyclerView pool = main.findViewById(R.id.list_rv);
        // The pool fragment is found by its tag and registered by the test itself, so the string
        // event "1" reaches it and reloads the first page without a pull.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("CustomFragment");
        EventBus.getDefault().register(fragment);
        try {
            EventBus.getDefault().post("1");
            waitFor(() -> pool.getAdapter().getItemCount() == 10);
        } finally {
            // EventBus.getDefault() is a process-wide singleton, so the fragment is unregistered
            // even when the wait fails. Otherwise later tests would post to a dead screen.
            EventBus.getDefault().unregister(fragment);
        }
    }

    @Test
    public void leavingThePoolWhileItLoads() throws InterruptedException {
        logIn(MAIN_PHONE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        RecyclerView pool = screen.get().findViewById(R.id.list_rv);
        synchronized (server.state) { // the server answers only once the screen is gone
            pull(screen.get().findViewById(R.id.refresh_srl), true);
            // The screen is destroyed while its request is still pending.
            screen.pause().stop().destroy();
        }
        // The sleep lets the held answer come in, and idle runs its callbacks. The adapter of the
        // destroyed screen must stay empty, and nothing may throw.
        Thread.sleep(1000);
        idle();
        assertEquals(0, pool.getAdapter().getItemCount());
    }

    @Test
    public void detailShowsEachServiceRow() {
        MainActivity main = mainLoaded();
        RecyclerView pool = main.findViewById(R.id.list_rv);
        // Only visible service rows are read. Position 2 adds a brand row, position 4 adds a
        // weight row, and position 5 shows the type alone.
        assertEquals(Arrays.asList("服务类型 家电维修", "品牌型号 格力 KFR-35GW"), serviceRows(main, pool, 2));
        assertEquals(Arrays.asList("服务类型 帮我送", "重量 1公斤"), serviceRows(main, pool, 4));
        assertEquals(Arrays.asList("服务类型 帮我买"), serviceRows(main, pool, 5));
    }

    @Test
    public void serviceOrdersLoadOnAfterSwitchingTabs() {
        // With 22 added orders there are 28 in all. Paging goes 10, then 20, and after switching
        // tab 1 and back the next load-more continues to 28 instead of starting over.
        addOrders(22);
        logIn(MAIN_PHONE);
        ServiceOrdersActivity orders = open(ServiceOrdersActivity.class, new Intent(app, ServiceOrdersActivity.class).putExtra("index", -1));
        RecyclerView list = orderList(orders);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        loadMore(list, 20);
        ViewGroup tabs = orders.findViewById(R.id.tabs_ll);
        tabs.getChildAt(1).performClick();
        frame();
        tabs.getChildAt(0).performClick();
        frame();
        loadMore(list, 28);
    }

    @Test
    public void reservationButtonsActWithoutARowTap() {
        YuYueMangerActivity yuyue = fromMe(R.id.yuyue_manger, YuYueMangerActivity.class).get();
        RecyclerView list = yuyue.findViewById(R.id.yuyue_list);
        // Accepting row 1 directly works without tapping the row first, and only that reservation
        // changes status.
        row(list, 1).findViewById(R.id.tv_get_oder).performClick();
        waitForToast("✓ 接单成功");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("YY20261202001", rowText(list, 0, R.id.oder_id));
        assertEquals("1", reservation("YY20261202002").get("status").getAsString());
    }

    @Test
    public void supplementRowsShowTheirOwnPayState() {
        synchronized (server.state) {
            // Eleven copies of the paid seed supplement are appended, the first five paid and the
            // rest unpaid. With the seed, rows 0 to 5 are paid and rows 6 to 11 unpaid, which
            // checks that recycled row views do not keep a previous row's pay state.
            for (int k = 0; k < 11; k++) {
                JsonObject s = server.state.supplements.get(0).deepCopy();
                s.addProperty("supplementPayState", k < 5 ? 1 : 0);
                server.state.supplements.add(s);
            }
        }
        logIn(MAIN_PHONE);
        ServiceOrderDeatilActivity detail = open(ServiceOrderDeatilActivity.class,
                new Intent(app, ServiceOrderDeatilActivity.class).putExtra("orderId", "DD20261130003"));
        RecyclerView list = detail.findViewById(R.id.list_rv);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < 12; i++) {
            View r = row(list, i);
            assertEquals("row " + i, i < 6, r.findViewById(R.id.pay_ed).getVisibility() == View.VISIBLE);
            assertEquals("row " + i, i >= 6, r.findViewById(R.id.no_payed).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void reviewRowsShowOnlyTheirOwnImages() {
        synchronized (server.state) {
            // Six copies of the first review get distinct create times. The expected counts put
            // seven one-image rows first and two image-less rows after them, nine rows in all.
            for (int k = 0; k < 6; k++) {
                JsonObject r = server.state.reviews.get(0).deepCopy();
                r.addProperty("create_time", 1796000000000L + k);
                server.state.reviews.add(r);
            }
        }
        CommentMangerActivity comments = fromMe(R.id.comment_manger, CommentMangerActivity.class).get();
        RecyclerView list = comments.findViewById(R.id.comment_list);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < 9; i++) {
            RecyclerView images = row(list, i).findViewById(R.id.img_lists);
            assertEquals("row " + i, i < 7 ? 1 : 0, images.getAdapter() == null ? 0 : images.getAdapter().getItemCount());
        }
    }

    // Helpers.

    /** MainActivity of the logged-in main helper, the pool pulled down once (no location fix arrives here). */
    private MainActivity mainLoaded() {
        logIn(MAIN_PHONE);
        MainActivity main = open(MainActivity.class);
        RecyclerView pool = main.findViewById(R.id.list_rv);
        // With no location fix the pool stays empty until this pull, which fills the first page of
        // ten.
        pull(main.findViewById(R.id.refresh_srl), true);
        waitFor(() -> pool.getAdapter().getItemCount() == 10);
        return main;
    }

    private MainActivity mainWithMe() {
        logIn(MAIN_PHONE);
        MainActivity main = open(MainActivity.class);
        // The frame lets the Me fragment attach, so that its entries can be found.
        click(main, R.id.rb_me);
        frame();
        assertNotNull(main.findViewById(R.id.my_oder));
        return main;
    }

    private <T extends Activity> ActivityController<T> fromMe(int entry, Class<T> screen) {
        MainActivity main = mainWithMe();
        click(main, entry);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built straight from the recorded intent so the caller gets its controller
        // and can drive its lifecycle. The method then waits until any loading dialog has closed.
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        waitFor(OrderJobsTest::noDialogShowing);
        return controller;
    }

    private ServiceOrdersActivity ordersFromMe(int entry) {
        MainActivity main = mainWithMe();
        click(main, entry);
        ServiceOrdersActivity orders = follow(main, ServiceOrdersActivity.class);
        RecyclerView list = orderList(orders);
        // The wait ends as soon as the current page shows at least one row.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return orders;
    }

    private void assertOrdersPage(MainActivity main, int entry, int page, String... rows) {
        click(main, entry);
        ServiceOrdersActivity orders = follow(main, ServiceOrdersActivity.class);
        // Each entry must open the pager on its own page index. Rows are then compared as type,
        // price and state joined by spaces.
        assertEquals(page, ((ViewPager) orders.findViewById(R.id.orders_vp)).getCurrentItem());
        RecyclerView list = orderList(orders);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(String.join(" ", texts(row(list, i), R.id.service_type_tv, R.id.price_tv, R.id.state_tv)));
        }
        assertEquals(Arrays.asList(rows), shown);
        // Finishing the orders screen lets the next entry open a fresh one.
        orders.finish();
    }

    /** Adds n orders of the main helper, older than the seeded ones, priced 1, 2, ... */
    private void addOrders(int n) {
        synchronized (server.state) {
            for (int i = 0; i < n; i++) {
                // Each copy gets id "DD2026110" plus 10 + i (so i = 0 gives DD202611010), a
                // creation time i milliseconds older than the last, and price 1 + i.
                JsonObject o = order("DD20261128001").deepCopy();
                o.addProperty("orderId", "DD2026110" + (10 + i));
                o.addProperty("createOrderTime", 1795000000000L - i);
                o.addProperty("amountPayable", 1 + i);
                server.state.orders.put(o.get("orderId").getAsString(), o);
            }
        }
    }

    /** Scrolls to the end of a service-order list and loads more, until it holds `rows` rows. */
    private void loadMore(RecyclerView list, int rows) {
        int before = list.getAdapter().getItemCount();
        pullUp((View) list.getParent(), list);
        // The method waits for any change and then checks the exact count, so a wrong page size
        // fails the test instead of timing out.
        waitFor(() -> list.getAdapter().getItemCount() != before);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** The service rows shown on the detail screen of a pool row. */
    private List<String> serviceRows(MainActivity main, RecyclerView pool, int position) {
        row(pool, position).performClick();
        // Hidden rows in the service container are skipped, so only the rows that apply to the
        // order are returned.
        ViewGroup rows = follow(main, AcceptOrderDetail.class).findViewById(R.id.service_ll);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(String.join(" ", texts(rows.getChildAt(i), R.id.service_type_left_tv, R.id.service_type_right_tv)));
            }
        }
        return shown;
    }

    /** The list of the page ServiceOrdersActivity shows. */
    private RecyclerView orderList(ServiceOrdersActivity orders) {
        frame();
        ViewPager pager = orders.findViewById(R.id.orders_vp);
        // The frame lets the pager attach its pages. The current page is then found under the tag
        // FragmentPagerAdapter gives its fragments, "android:switcher:" plus pager id and
        // position.
        Fragment page = orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.orders_vp + ":" + pager.getCurrentItem());
        assertNotNull("no page", page);
        return page.getView().findViewById(R.id.rcv_service_orders);
    }

    private String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private String poolRow(RecyclerView pool, int position) {
        return String.join(" ", texts(row(pool, position), R.id.order_no_tv, R.id.bb_type_tv, R.id.bb_price_tv, R.id.order_bh_tv));
    }

    /**
     * Every id must name a TextView in the row, otherwise the cast throws.
     */
    private static List<String> texts(View row, int... ids) {
        List<String> l = new ArrayList<>();
        for (int id : ids) {
            l.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return l;
    }

    /** Loading dialogs close when their answer is in. */
    private static boolean noDialogShowing() {
        // ShadowDialog keeps every dialog shown so far, including dismissed ones, so only those
        // still showing count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) return false;
        }
        return true;
    }

    private static String format(String pattern, long time) {
        // The locale is fixed to US, while the time zone stays the JVM default.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * The returned object is the live server record. Callers that change it do so inside their own
     * lock on server.state.
     */
    private JsonObject order(String id) {
        synchronized (server.state) {
            return server.state.orders.get(id);
        }
    }

    private JsonObject reservation(String id) {
        synchronized (server.state) {
            return server.state.reservations.get(id);
        }
    }

    private List<JsonObject> supplements(String orderId) {
        List<JsonObject> l = new ArrayList<>();
        synchronized (server.state) {
            for (JsonObject s : server.state.supplements) {
                if (s.get("orderId").getAsString().equals(orderId)) l.add(s);
            }
        }
        return l;
    }

    /**
     * A grabbed order belongs to H001 and has orderState 2.
     */
    private void assertTaken(String orderId) {
        JsonObject o = order(orderId);
        assertEquals("H001", o.get("helperId").getAsString());
        assertEquals(2, o.get("orderState").getAsInt());
    }
}
