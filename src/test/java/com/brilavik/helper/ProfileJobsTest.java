/*
 * Drives the helper app's profile, skill-label, duty, service-area, account, withdrawal, info-page
 * and message screens under Robolectric against the in-process server inherited from AppDriver.
 * Each case logs in, opens a screen, acts on its views, waits for asynchronous answers with
 * waitFor or waitForToast, and then checks both the UI and server.state. Reads and writes of
 * server.state sit inside synchronized blocks on that object, and JSON read back through helper or
 * message is compared after the server has answered. Private helpers at the end hold the repeated
 * steps for switching tabs, withdrawing, finding fragments and views, and reading a WebView's URL.
 */
package com.brilavik.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.brilavik.client.ui.me.MsgListActivity;
import com.brilavik.helper.application.Config;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.mvp.view.ProgressWebView;
import com.brilavik.helper.ui.account.AccountFragment;
import com.brilavik.helper.ui.account.DrawCashActivity;
import com.brilavik.helper.ui.account.DrawCashResActivity;
import com.brilavik.helper.ui.account.WebActivity;
import com.brilavik.helper.ui.acceptorder.AcceptOrderFragment;
import com.brilavik.helper.ui.main.MainActivity;
import com.brilavik.helper.ui.me.ChooseAddressActivity;
import com.brilavik.helper.ui.me.MeFragment;
import com.brilavik.helper.ui.me.PersonInfoActivity;
import com.brilavik.helper.ui.me.SettingActivity;
import com.brilavik.helper.ui.me.SkillLabelActivity;
import com.brilavik.helper.utils.PathUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import io.reactivex.plugins.RxJavaPlugins;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Skills, duty, service area, profile, personal info, balance, withdrawal, info pages, messages. */
public class ProfileJobsTest extends AppDriver {
    /**
     * Second account, used where a helper other than the default MAIN_PHONE one is needed; the
     * server keys its data as "H004".
     */
    private static final String H004_PHONE = "13800000004";

    /**
     * Starts with no own labels and four label groups, adds the first group's chip, checks that
     * the order pool now loads, then deletes the label again.
     */
    @Test
    public void addAndDeleteSkillLabels() {
        logIn(H004_PHONE);
        SkillLabelActivity screen = open(SkillLabelActivity.class);
        RecyclerView mine = screen.findViewById(R.id.my_skill_label);
        RecyclerView all = screen.findViewById(R.id.all_label_list);
        // Waits until the full list has its four groups, because the adapter is set only after the
        // server answers.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 4);
        assertEquals("技能标签", text(screen, R.id.tv_title));
        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals("家政帮", ((TextView) row(all, 0).findViewById(R.id.label_class)).getText().toString());

        // Keeps the current adapter, because adding a label installs a new adapter rather than
        // updating this one; waiting on identity tells the refresh apart from the old empty list.
        RecyclerView.Adapter<?> before = mine.getAdapter();
        TextView chip = find(row(all, 0), "日常保洁");
        // An unselected chip is filled white; after selection it turns blue and stops taking
        // clicks, so one label can't be added twice.
        assertEquals(app.getResources().getColor(R.color.white, null), fill(chip));
        chip.performClick();
        waitForToast("操作成功");
        waitFor(() -> mine.getAdapter() != before && mine.getAdapter().getItemCount() == 1);
        assertEquals("日常保洁", ((TextView) row(mine, 0).findViewById(R.id.tv_my_skill)).getText().toString());
        assertEquals(app.getResources().getColor(R.color.blue, null), fill(find(row(all, 0), "日常保洁")));
        assertFalse(find(row(all, 0), "日常保洁").isClickable());
        // The server's set for H004 must now hold exactly "201", the id behind the chosen chip.
        synchronized (server.state) {
            assertEquals(new HashSet<>(Arrays.asList("201")), server.state.skillLabels.get("H004"));
        }
        assertEquals(Integer.valueOf(1), UserInfo.getUserInfo(app).getLighten());

        // the order pool now loads instead of asking for labels
        MainActivity main = openMain();
        // The account tab is shown before the order tab so that the order tab's selection happens
        // after the label was added.
        selectTab(main, R.id.rb_account, AccountFragment.class);
        selectTab(main, R.id.rb_order, AcceptOrderFragment.class);
        RecyclerView pool = fragment(main, AcceptOrderFragment.class).requireView().findViewById(R.id.list_rv);
        waitFor(() -> pool.getAdapter().getItemCount() > 0);
        assertNull(dialogSaying(SKILL_QUESTION));

        // The delete button sits inside the row of the own-labels list on the still-open label
        // screen; the server set must end up empty, not missing.
        row(mine, 0).findViewById(R.id.del_my_skl).performClick();
        waitFor(() -> mine.getAdapter().getItemCount() == 0);
        synchronized (server.state) {
            assertTrue(server.state.skillLabels.get("H004").isEmpty());
        }
    }

    /**
     * Each click flips duty on the server, and the switch then follows the refetched profile
     * rather than its own click state.
     */
    @Test
    public void dutySwitchOnMe() {
        logIn(MAIN_PHONE);
        MainActivity main = openMain();
        View me = showMe(main);
        Switch working = me.findViewById(R.id.working);
        assertTrue(working.isChecked());

        working.performClick();
        waitForToast("设置成功,您当前的状态为下班了");
        // Right after the toast the server already holds "2", but the local profile changes only
        // once it is fetched again, hence the wait that follows.
        assertEquals("2", helper("H001").get("isWork").getAsString());
        // the profile is fetched again and the switch follows it
        waitFor(() -> "2".equals(UserInfo.getUserInfo(app).getIsWork()));
        assertFalse(working.isChecked());

        working.performClick();
        waitForToast("设置成功,您当前的状态为上班中");
        assertEquals("1", helper("H001").get("isWork").getAsString());
        waitFor(() -> "1".equals(UserInfo.getUserInfo(app).getIsWork()));
        assertTrue(working.isChecked());
    }

    /**
     * The located district comes from the static Config fields, which are set before the screen
     * reads them.
     */
    @Test
    public void chooseServiceArea() {
        logIn(MAIN_PHONE);
        Config.ADCODE = "110105";
        Config.DISTRICT = "朝阳区";
        MainActivity main = openMain();
        showMe(main).findViewById(R.id.my_service_address).performClick();
        ChooseAddressActivity screen = follow(main, ChooseAddressActivity.class);
        RecyclerView areas = screen.findViewById(R.id.opened_address);
        // The list is ready only when the adapter exists and the intro text says the located area
        // is served.
        waitFor(() -> areas.getAdapter() != null && text(screen, R.id.open_intro).equals("当前定位地区已开通服务"));
        assertEquals("朝阳区", text(screen, R.id.current_address));
        assertEquals(3, areas.getAdapter().getItemCount());
        assertEquals("北京市海淀区", ((TextView) row(areas, 1).findViewById(R.id.tv_opened_address)).getText().toString());

        // Choosing row 1 saves that area on the server, shows a toast and closes the chooser;
        // operationId and operationName must match the row.
        row(areas, 1).performClick();
        waitForToast("设置成功");
        assertTrue(screen.isFinishing());
        assertEquals("110108", helper("H001").get("operationId").getAsString());
        assertEquals("北京市海淀区", helper("H001").get("operationName").getAsString());
    }

    /**
     * The server's profile is changed under its lock before the main screen opens, so the first
     * fetch already returns fans of 40 and the new area name.
     */
    @Test
    public void meShowsProfileFromServer() {
        logIn(MAIN_PHONE);
        synchronized (server.state) {
            helper("H001").addProperty("fans", "40");
            helper("H001").addProperty("operationName", "北京市海淀区");
        }
        MainActivity main = openMain();
        View me = showMe(main);
        assertEquals("张师傅", ((TextView) me.findViewById(R.id.user_name)).getText().toString());
        // The rating view keeps its value in a private field, starMark, read here by reflection.
        assertEquals(4.5f, (Float) ReflectionHelpers.getField(me.findViewById(R.id.stars), "starMark"), 0.001f);
        assertEquals("您被收藏的次数:40", ((TextView) me.findViewById(R.id.shoucang_count)).getText().toString());
        assertTrue(((Switch) me.findViewById(R.id.working)).isChecked());
        assertEquals("北京市海淀区", ((TextView) me.findViewById(R.id.address_service)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.xunzhang).getVisibility());
        assertEquals("40", UserInfo.getUserInfo(app).getFans());
    }

    /**
     * Native graphics are needed so that the camera photo can be decoded, scaled and encoded for
     * real.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editAreaAndAvatar() throws IOException {
        logIn(MAIN_PHONE);
        // Both permissions are granted up front so the camera button goes straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        PersonInfoActivity screen = open(PersonInfoActivity.class);
        assertEquals("个人资料", text(screen, R.id.title_toolbar));
        assertEquals("张师傅", text(screen, R.id.person_name_tv));
        assertEquals("北京市朝阳区", text(screen, R.id.person_address_tv));

        click(screen, R.id.address);
        Dialog address = ShadowDialog.getLatestDialog();
        ListView districts = address.findViewById(R.id.dialog_district);
        assertEquals("海淀区", districts.getAdapter().getItem(3));
        // Position 3 of the district list is the fourth entry; the address text changes at once,
        // with no server call until save.
        districts.performItemClick(null, 3, 3);
        assertEquals("北京市北京市海淀区", text(screen, R.id.person_address_tv));

        // the upload action sent from outside the app names a photo: nothing is uploaded
        File outside = new File(app.getExternalFilesDir(null), "outside.png");
        writePhoto(outside, 40, 40);
        // A broadcast with the upload action and a path outside the app's camera file; the later
        // count of exactly one upload shows it sent nothing.
        app.sendBroadcast(new Intent("cn.fcw.upload").putExtra("type", 1).putExtra("path", outside.getPath()));
        idle();

        click(screen, R.id.choose_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The camera request uses request code 100 and writes to PathUtils.sCameraImgPath, the
        // file checked next.
        assertEquals(100, started.requestCode);
        Intent camera = started.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(PathUtils.sCameraImgPath);
        assertEquals(photo.getAbsolutePath(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 2600 by 2000 photo; the upload must come out as JPEG 1300 pixels wide, so 2600 is
        // halved on the way.
        writePhoto(photo, 2600, 2000);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        waitForToast("图像上传成功");
        waitFor(() -> shows(screen.findViewById(R.id.photo_iv), PHOTO));

        byte[] uploaded;
        // Scans all stored objects for keys under the helper prefix; exactly one must exist and
        // end in ".jpg", which excludes the broadcast path.
        synchronized (server.state) {
            String key = null;
            int uploads = 0;
            for (String k : server.state.objects.keySet()) {
                if (k.startsWith(State.BUCKET + "/android/helper/")) {
                    key = k;
                    uploads++;
                }
            }
            assertNotNull("nothing uploaded", key);
            assertEquals(1, uploads);
            assertTrue(key, key.endsWith(".jpg"));
            uploaded = server.state.objects.get(key);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are decoded, which gives the MIME type and width without building a
        // bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(1300, bounds.outWidth);

        click(screen, R.id.tv_right_toolbar);
        waitForToast("信息修改成功");
        assertTrue(screen.isFinishing());
        JsonObject h = helper("H001");
        assertEquals("110108", h.get("areaCode").getAsString());
        assertEquals("北京市海淀区", h.get("pccName").getAsString());
        String portrait = h.get("portrait").getAsString();
        // The saved portrait is the server URL plus the object key, and that key, with the URL cut
        // off, must be in the object store.
        assertTrue(portrait, portrait.startsWith(server.url() + State.BUCKET + "/android/helper/"));
        synchronized (server.state) {
            assertTrue(server.state.objects.containsKey(portrait.substring(server.url().length())));
        }
    }

    /**
     * Save is pressed while the upload is still in flight; the screen must stay open and the
     * portrait keep its old server value.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarGoesOutOnlyOnceUploaded() throws IOException {
        logIn(MAIN_PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        PersonInfoActivity screen = open(PersonInfoActivity.class);
        click(screen, R.id.choose_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        writePhoto(new File(PathUtils.sCameraImgPath), 64, 40);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // 保存 before the upload is answered sends no local file path as the portrait
        click(screen, R.id.tv_right_toolbar);
        waitForToast("图像上传成功");
        waitFor(() -> shows(screen.findViewById(R.id.photo_iv), PHOTO));
        // Save did not close the screen even after the upload finished, so it was not resent on
        // its own.
        assertFalse(screen.isFinishing());
        assertEquals(server.url() + "brilavik/img/helper.png", helper("H001").get("portrait").getAsString());
    }

    /**
     * The camera needs both permissions; a partial grant shows a toast and opens nothing, a full
     * grant shows the upload dialog and starts the camera, and a cancelled capture closes the
     * dialog.
     */
    @Test
    public void avatarNeedsBothPermissionsAndACancelDropsTheDialog() {
        logIn(MAIN_PHONE);
        PersonInfoActivity screen = open(PersonInfoActivity.class);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        click(screen, R.id.choose_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera).performClick();
        // Robolectric records the permission request as a started activity for result, here with
        // request code 4.
        assertEquals(4, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        screen.onRequestPermissionsResult(4, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("稍后会用到相机拍照哦!!!", toast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        screen.onRequestPermissionsResult(4, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(uploading.isShowing());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(uploading.isShowing());
    }

    /**
     * The server is stopped between picking a district and pressing save, so the save request
     * fails.
     */
    @Test
    public void profileSaveReportsANetworkError() {
        logIn(MAIN_PHONE);
        PersonInfoActivity screen = open(PersonInfoActivity.class);
        click(screen, R.id.address);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_district)).performItemClick(null, 3, 3);
        server.stop();
        click(screen, R.id.tv_right_toolbar);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close on failure, and a toast must show while the screen stays
        // open.
        waitFor(() -> !loading.isShowing());
        assertNotNull(toast());
        assertFalse(screen.isFinishing());
    }

    /**
     * Leaving the main screen while the profile refetch is pending must not raise an error in the
     * Rx pipeline.
     */
    @Test
    public void meDropsTheProfileAnswerOnceItsViewIsGone() {
        logIn(MAIN_PHONE);
        Throwable[] crash = {null};
        // Collects any error Rx would otherwise throw out of its plugins, so the assertion below
        // sees it; the finally block restores the default handler for later cases.
        RxJavaPlugins.setErrorHandler(e -> crash[0] = e);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            showMe(controller.get());
            // The lifecycle calls run while server.state is locked, so server code that needs this
            // lock to answer can't reply until after destroy.
            synchronized (server.state) {
                // back on the screen the profile is asked for again; the user leaves before the answer
                controller.pause().resume();
                controller.pause().stop().destroy();
            }
            // Waits two seconds of wall time so that a late answer reaching the destroyed view
            // would be delivered before the check.
            long end = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > end);
            assertNull(crash[0]);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * With a positive balance the top panel shows and the button reads as withdrawal; the history
     * loads ten records, then three more on load more.
     */
    @Test
    public void accountTabShowsBalanceAndHistory() {
        logIn(MAIN_PHONE);
        MainActivity main = openMain();
        View account = showAccount(main);
        assertEquals(View.VISIBLE, account.findViewById(R.id.top_in).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.bottom_in).getVisibility());
        assertEquals("提现", ((TextView) account.findViewById(R.id.draw_tv)).getText().toString());
        RecyclerView history = account.findViewById(R.id.list1_rv);
        waitFor(() -> history.getAdapter().getItemCount() == 10);
        View first = row(history, 0);
        assertEquals("服务费", ((TextView) first.findViewById(R.id.account_type_tv)).getText().toString());
        // Amounts show a sign and one decimal: income as "+100.0", a withdrawal as "-200.0".
        assertEquals("+100.0", ((TextView) first.findViewById(R.id.account_num_tv)).getText().toString());
        View withdrawal = row(history, 3);
        assertEquals("提现", ((TextView) withdrawal.findViewById(R.id.account_type_tv)).getText().toString());
        assertEquals("-200.0", ((TextView) withdrawal.findViewById(R.id.account_num_tv)).getText().toString());

        pullUp(account.findViewById(R.id.refresh1_srl), history);
        waitFor(() -> history.getAdapter().getItemCount() == 13);
        assertEquals("+50.0", ((TextView) row(history, 12).findViewById(R.id.account_num_tv)).getText().toString());
    }

    /**
     * Withdraws 200 from 1280.5 with the right PIN, so the balance becomes 1080.5 and a new record
     * is appended.
     */
    @Test
    public void withdrawWithPin() {
        logIn(MAIN_PHONE);
        MainActivity main = openMain();
        showAccount(main).findViewById(R.id.draw_tv).performClick();
        DrawCashActivity draw = follow(main, DrawCashActivity.class);
        assertEquals("资金提现", text(draw, R.id.title_tv));
        assertEquals("6222021234567890", text(draw, R.id.bankName_tv));
        assertEquals("可提现金额¥1280.5", text(draw, R.id.current_mount_tv));

        DrawCashResActivity result = withdraw(draw, "200");
        assertEquals("提现成功", text(result, R.id.draw_res_tv));
        JsonObject h = helper("H001");
        assertEquals(1080.5, h.get("balance").getAsDouble(), 0.001);
        synchronized (server.state) {
            // The newest record is the last in the list; its change type is 2 and its amount
            // 200.0.
            JsonObject record = server.state.accountRecords.get(server.state.accountRecords.size() - 1);
            assertEquals(2, record.get("accountChanges").getAsInt());
            assertEquals(200.0, record.get("changesMoney").getAsDouble(), 0.001);
        }
    }

    /**
     * The account tab's right link and the settings screen's agreement item each open WebActivity
     * with their own title and page URL.
     */
    @Test
    public void infoPagesOpenWebActivity() {
        logIn(MAIN_PHONE);
        MainActivity main = openMain();
        showAccount(main).findViewById(R.id.right_tv).performClick();
        WebActivity funds = follow(main, WebActivity.class);
        assertEquals("资金说明", text(funds, R.id.title_tv));
        assertEquals("https://www.app-portal.example/AppHome/helpwork/capitalExplain.html", loadedUrl(funds));

        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.service_xieyi);
        WebActivity about = follow(settings, WebActivity.class);
        assertEquals("关于我们", text(about, R.id.title_tv));
        assertEquals("https://www.app-portal.example/AppHome/helpwork/aboutUs.html", loadedUrl(about));
    }

    /**
     * Loads ten messages then two more, opens the first, marks it read, removes a read one by long
     * press and reloads on pull down.
     */
    @Test
    public void readMessages() {
        logIn(MAIN_PHONE);
        MainActivity main = openMain();
        showMe(main).findViewById(R.id.message).performClick();
        MsgListActivity screen = follow(main, MsgListActivity.class);
        assertEquals(" 消息列表", text(screen, R.id.title_toolbar));
        RecyclerView list = screen.findViewById(R.id.msg_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        TextView title = row(list, 0).findViewById(R.id.msg_title_tv);
        assertEquals("系统升级通知", title.getText().toString());
        // The left compound drawable is present on an unread title and is cleared once the message
        // is read.
        assertNotNull(title.getCompoundDrawables()[0]);
        assertEquals("12月5日凌晨系统维护两小时", ((TextView) row(list, 0).findViewById(R.id.msg_content_atv)).getText().toString());

        pullUp(screen.findViewById(R.id.refresh_srl), list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("欢迎加入", ((TextView) row(list, 11).findViewById(R.id.msg_title_tv)).getText().toString());

        row(list, 0).performClick();
        // Tapping marks M001 read ("1") on the server and opens its page with the message id in
        // the query.
        waitFor(() -> "1".equals(message("M001").get("isRead").getAsString()));
        WebActivity page = follow(screen, WebActivity.class);
        assertEquals("系统升级通知", text(page, R.id.title_tv));
        assertEquals("https://www.app-portal.example/AppHome/activityInform.html?infoId=M001", loadedUrl(page));
        waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.msg_title_tv)).getCompoundDrawables()[0] == null);

        // a long press on a read message sends "2" and drops it from the list
        row(list, 2).performLongClick();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("2", message("M003").get("isRead").getAsString());
        // After M003 is removed, the next message moves up into row 2.
        assertEquals("好评通知", ((TextView) row(list, 2).findViewById(R.id.msg_title_tv)).getText().toString());

        // pulling down from the top reloads the first page
        row(list, 0);
        pull(screen.findViewById(R.id.refresh_srl), true);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    /**
     * Long press removes a message whether it was unread or read, and a tap leaves it in the list.
     */
    @Test
    public void messageStateFollowsTheSentState() {
        logIn(MAIN_PHONE);
        MsgListActivity screen = open(MsgListActivity.class);
        RecyclerView list = screen.findViewById(R.id.msg_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // long press on an unread one: removed on the server and from the list
        row(list, 1).performLongClick();
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("2", message("M002").get("isRead").getAsString());

        // a tap on a read one keeps it; a long press on the next one drops only that one
        row(list, 1).performClick();
        // After the earlier removal, row 2 is M004, which is the one removed; rows 1 and 2 then
        // hold the titles checked below.
        row(list, 2).performLongClick();
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("2", message("M004").get("isRead").getAsString());
        assertEquals("收入到账", ((TextView) row(list, 1).findViewById(R.id.msg_title_tv)).getText().toString());
        assertEquals("提现成功", ((TextView) row(list, 2).findViewById(R.id.msg_title_tv)).getText().toString());
    }

    /**
     * After a load more fails, the page counter must not move on, so the retry returns page 2 and
     * the list reaches 12, not more.
     */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        logIn(MAIN_PHONE);
        MsgListActivity screen = open(MsgListActivity.class);
        RecyclerView list = screen.findViewById(R.id.msg_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // the session ends on the server, so load more fails; logged in again, it brings page 2
        synchronized (server.state) {
            // Clearing every token ends the session server-side, so the next request fails with
            // the token timeout toast.
            server.state.tokens.clear();
        }
        pullUp(screen.findViewById(R.id.refresh_srl), list);
        waitForToast("tokenTimeOut");
        logIn(MAIN_PHONE);
        pullUp(screen.findViewById(R.id.refresh_srl), list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    /**
     * Covers empty and malformed input, an amount over the balance, a wrong PIN, zero, the full
     * balance and a dead server.
     */
    @Test
    public void withdrawalLimits() {
        logIn(MAIN_PHONE);
        DrawCashActivity draw = open(DrawCashActivity.class);
        click(draw, R.id.charge_tv);
        assertEquals("请输入提现金额", toast());
        // A lone "." passes the empty check but must not open the PIN popup.
        type(draw, R.id.je_et, ".");
        click(draw, R.id.charge_tv);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // 1280.51 is one cent over the balance of 1280.5, so it fails; each failure uses a fresh
        // screen because the old one finishes.
        assertEquals("提现失败", text(withdraw(draw, "1280.51"), R.id.draw_res_tv));
        assertEquals("提现失败", text(withdraw(open(DrawCashActivity.class), "100", "654321"), R.id.draw_res_tv));
        assertEquals("提现失败", text(withdraw(open(DrawCashActivity.class), "0"), R.id.draw_res_tv));
        // None of the three failures changed the balance.
        assertEquals(1280.5, helper("H001").get("balance").getAsDouble(), 0.001);

        // Withdrawing exactly the balance succeeds and leaves 0.
        assertEquals("提现成功", text(withdraw(open(DrawCashActivity.class), "1280.5"), R.id.draw_res_tv));
        assertEquals(0.0, helper("H001").get("balance").getAsDouble(), 0.001);

        server.stop();
        assertEquals("提现失败", text(withdraw(open(DrawCashActivity.class), "1"), R.id.draw_res_tv));
    }

    /**
     * A zero balance shows the empty hint and turns the button into a link to the order tab; the
     * H004 helper gets the bottom panel instead of the top one.
     */
    @Test
    public void accountPanelByBalanceAndHelperType() {
        logIn(MAIN_PHONE);
        synchronized (server.state) {
            // Set before the main screen opens, so its first account fetch sees 0.
            helper("H001").addProperty("balance", 0);
        }
        MainActivity main = openMain();
        View account = showAccount(main, "还没有收入，快去接单赚钱吧~");
        assertEquals("去接单", ((TextView) account.findViewById(R.id.draw_tv)).getText().toString());
        assertEquals(View.GONE, account.findViewById(R.id.amount_left_tv).getVisibility());
        assertEquals(0, ((RecyclerView) account.findViewById(R.id.list1_rv)).getAdapter().getItemCount());
        // The button switches tabs in place: the order radio is checked, the account fragment
        // hidden, and no activity started.
        account.findViewById(R.id.draw_tv).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_order)).isChecked());
        waitFor(() -> fragment(main, AccountFragment.class).isHidden() && fragment(main, AcceptOrderFragment.class).isVisible());
        assertNull(shadowOf(main).getNextStartedActivity());

        logIn(H004_PHONE);
        MainActivity other = openMain();
        selectTab(other, R.id.rb_account, AccountFragment.class);
        View panel = fragment(other, AccountFragment.class).requireView();
        waitFor(() -> panel.findViewById(R.id.bottom_in).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.findViewById(R.id.top_in).getVisibility());
    }

    /**
     * An area code the server doesn't serve makes the chooser show its not-served message.
     */
    @Test
    public void serviceAreaRules() {
        logIn(MAIN_PHONE);
        Config.ADCODE = "440106";
        ChooseAddressActivity screen = open(ChooseAddressActivity.class);
        waitFor(() -> text(screen, R.id.open_intro).equals("当前定位地区还没有开通服务\n 抱歉给您带来不便"));

        // only helperType 2 may open the chooser
        logIn(H004_PHONE);
        MainActivity main = openMain();
        // The H004 profile shows its own name, and its click on the service-area row starts
        // nothing.
        showMe(main, "王小二").findViewById(R.id.my_service_address).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The system's media scanner, which Intent asks (targetSdk < 30) about the camera's file:// output; it knows no content Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every call with an empty Bundle, so callers receive a value rather than null.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Knows no rows, so any query gets null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Withdraws with the account's correct PASSWORD.
     */
    private DrawCashResActivity withdraw(DrawCashActivity draw, String amount) {
        return withdraw(draw, amount, PASSWORD);
    }

    /**
     * Types the amount, opens the PIN popup, enters the PIN into the first child of the PIN layout
     * and follows the result screen it starts.
     */
    private DrawCashResActivity withdraw(DrawCashActivity draw, String amount, String pin) {
        type(draw, R.id.je_et, amount);
        click(draw, R.id.charge_tv);
        // The PIN popup is read from the application shadow, which tracks the latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup pinLayout = popup.getContentView().findViewById(R.id.pwd_et);
        ((EditText) pinLayout.getChildAt(0)).setText(pin);
        // Setting the full PIN closes the popup at once, before any server answer.
        assertFalse(popup.isShowing());
        // The result screen starts only after the withdrawal request returns, so its start is
        // awaited; peek leaves it queued for follow to take.
        waitFor(() -> shadowOf(draw).peekNextStartedActivity() != null);
        assertEquals(DrawCashResActivity.class.getName(), shadowOf(draw).peekNextStartedActivity().getComponent().getClassName());
        DrawCashResActivity result = follow(draw, DrawCashResActivity.class);
        // The withdrawal screen closes itself once it hands over to the result screen.
        assertTrue(draw.isFinishing());
        return result;
    }

    /** Opens the main screen and sets aside the location permission request it starts with. */
    private MainActivity openMain() {
        // Drains every started activity queued at launch, so a later getNextStartedActivity sees
        // only what the case itself triggers.
        MainActivity main = open(MainActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    private View showMe(MainActivity main) {
        // Waits for the default helper's name, which means the profile fetch has been applied.
        return showMe(main, "张师傅");
    }

    /**
     * Switches to the me tab and waits until the name view shows the given name.
     */
    private View showMe(MainActivity main, String name) {
        selectTab(main, R.id.rb_me, MeFragment.class);
        View me = fragment(main, MeFragment.class).requireView();
        waitFor(() -> name.equals(((TextView) me.findViewById(R.id.user_name)).getText().toString()));
        return me;
    }

    private View showAccount(MainActivity main) {
        // Waits for the default balance text, which means the account fetch has been applied.
        return showAccount(main, "¥1280.50");
    }

    /**
     * Switches to the account tab and waits until the right amount view shows the given text.
     */
    private View showAccount(MainActivity main, String amount) {
        selectTab(main, R.id.rb_account, AccountFragment.class);
        View account = fragment(main, AccountFragment.class).requireView();
        waitFor(() -> amount.equals(((TextView) account.findViewById(R.id.amount_right_tv)).getText().toString()));
        return account;
    }

    /** Checks a tab and lets the frame pass, so the fragment transaction it posts runs. */
    private void selectTab(MainActivity main, int tab, Class<? extends Fragment> shows) {
        // The wait checks both that the fragment exists and that it is visible, since it may
        // already be added but hidden.
        click(main, tab);
        waitFor(() -> find(main, shows) != null && find(main, shows).isVisible());
    }

    /**
     * Like find, but fails the case when no fragment of the type is attached.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        T f = find(main, type);
        assertNotNull("no " + type.getSimpleName(), f);
        return f;
    }

    /**
     * Returns the first attached fragment that is an instance of the type, or null when there is
     * none.
     */
    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Reads the chip's fill colour; its background must be a GradientDrawable with a colour state
     * list.
     */
    private static int fill(TextView chip) {
        return ((GradientDrawable) chip.getBackground()).getColor().getDefaultColor();
    }

    /** Drags the list up at its end, as a user asks for the next page. */
    private static TextView find(View root, String text) {
        // Fails the case when no TextView under root has exactly this text.
        TextView found = search(root, text);
        assertNotNull("no " + text, found);
        return found;
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first TextView
     * whose text equals the given one, or null.
     */
    private static TextView search(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = search(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String loadedUrl(WebActivity page) {
        // The page's ProgressWebView wraps a WebView; the shadow reports the last URL it was asked
        // to load.
        WebView web = ((ProgressWebView) page.findViewById(R.id.webView)).getWebView();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Returns a deep copy taken under the lock, so later server changes don't alter what the case
     * checks.
     */
    private JsonObject message(String id) {
        synchronized (server.state) {
            return server.state.messages.get(id).deepCopy();
        }
    }
}
