/*
 * Drives the settings screens end to end: login and pay password changes, bank account binding,
 * cache clearing, logout, and version update checks from Settings and from the main screen's
 * start. Tests shape the server first by editing the helper JSON or the version's newest and
 * minimum under a lock on server.state, then act on screens through the AppDriver helpers.
 * fromSettings and follow walk from a Settings row to the screen it starts. After each flow, the
 * tests check the server's stored fields and the local token. Update tests end either at an
 * install intent whose file must match the apk the server holds, or at a toast and dialog state
 * that shows no download began.
 */
package com.brilavik.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CommonCallback;
import com.brilavik.helper.application.LiveHelpApplication;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.ui.main.MainActivity;
import com.brilavik.helper.ui.me.AccountMangerActivity;
import com.brilavik.helper.ui.me.ChangeAccountInfoActivity;
import com.brilavik.helper.ui.me.ChangeLoginPasswordActivity;
import com.brilavik.helper.ui.me.ChangePayPasswordActivity;
import com.brilavik.helper.ui.me.LoginActivity;
import com.brilavik.helper.ui.me.SendCodeActivity;
import com.brilavik.helper.ui.me.SettingActivity;
import com.brilavik.helper.utils.Md5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings jobs: passwords, bank account, cache, logout, updates. */
public class SettingsJobsTest extends AppDriver {
    /**
     * Toast shown when an update download starts. Tests assert it both where a download must begin
     * and where it must not.
     */
    private static final String DOWNLOADING = "正在下载新版本,下载完成后将自动安装";

    @Test
    public void changeLoginPassword() {
        logIn(MAIN_PHONE);
        ChangeLoginPasswordActivity change = fromSettings(R.id.login_password_setting, ChangeLoginPasswordActivity.class);
        assertEquals("修改登录密码", text(change, R.id.title_toolbar));
        type(change, R.id.old_login_pwd, PASSWORD);
        type(change, R.id.new_login_password, "abc12345");
        type(change, R.id.sure_password, "abc12346");
        click(change, R.id.change);
        // The mismatch between the new and confirm passwords is caught locally, so the toast is
        // immediate.
        assertEquals("新密码与确认密码不一致", toast());
        type(change, R.id.sure_password, "abc12345");
        click(change, R.id.change);
        // A successful change logs the user out: the server's reply shows this toast and the
        // stored token becomes the empty string.
        waitForToast("请重新登录");
        assertEquals("", UserInfo.getToken(app));

        // The login screen started by the change screen is used, so this checks the real route,
        // not just a fresh login screen.
        LoginActivity login = follow(change, LoginActivity.class);
        type(login, R.id.login_account, MAIN_PHONE);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.tv_login);
        waitForToast("密码错误");
        type(login, R.id.login_password, "abc12345");
        click(login, R.id.tv_login);
        // Only the new password logs in. The started screen appears after the reply, so it is
        // awaited.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setPayPasswordFirstTime() {
        synchronized (server.state) {
            // txpdStatus 0 means no pay password is set yet. The pay password row then opens code
            // verification, where with the default status it opens the change screen.
            helper("H001").addProperty("txpdStatus", 0);
        }
        logIn(MAIN_PHONE);
        SendCodeActivity send = fromSettings(R.id.pay_password, SendCodeActivity.class);
        // The screen fills in the logged-in phone itself.
        assertEquals(MAIN_PHONE, text(send, R.id.phone_num_tv));
        click(send, R.id.next);
        assertEquals("请输入验证码", toast());
        click(send, R.id.get_code_tv);
        waitForToast("验证码发送成功");
        // Pay password codes use kind "3".
        type(send, R.id.code_et, code(MAIN_PHONE, "3"));
        click(send, R.id.next);
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);

        ChangePayPasswordActivity pay = follow(send, ChangePayPasswordActivity.class);
        // After verification, the pay screen opens in set mode, as its title shows.
        assertEquals("设置支付密码", text(pay, R.id.title_toolbar));
        type(pay, R.id.pay_et, "246810");
        type(pay, R.id.sure_pay_password_set, "246810");
        click(pay, R.id.set_pwd_tv);
        waitForToast("success");
        synchronized (server.state) {
            // The pay password is stored as typed, not hashed, and setting it turns txpdStatus to
            // 1.
            assertEquals("246810", helper("H001").get("tixianPassword").getAsString());
            assertEquals(1, helper("H001").get("txpdStatus").getAsInt());
        }
    }

    @Test
    public void changePayPassword() {
        logIn(MAIN_PHONE);
        ChangePayPasswordActivity pay = fromSettings(R.id.pay_password, ChangePayPasswordActivity.class);
        assertEquals("修改支付密码", text(pay, R.id.title_toolbar));
        type(pay, R.id.old_pwd_et, "111111");
        type(pay, R.id.new_pwd_et, "654321");
        type(pay, R.id.sure_pay_password, "654321");
        click(pay, R.id.save_tv);
        // The server refuses the wrong old password and leaves the stored one, which starts equal
        // to PASSWORD.
        waitForToast("原交易密码错误");
        assertEquals(PASSWORD, serverPayPassword());
        type(pay, R.id.old_pwd_et, PASSWORD);
        click(pay, R.id.save_tv);
        waitForToast("success");
        assertEquals("654321", serverPayPassword());
    }

    @Test
    public void bindBankAccount() {
        synchronized (server.state) {
            // With no bankNumber, the account row opens the edit screen directly. With one, it
            // opens AccountMangerActivity, as bankAccountRules shows.
            helper("H001").remove("bankNumber");
        }
        logIn(MAIN_PHONE);
        ChangeAccountInfoActivity change = fromSettings(R.id.receive_goods_address, ChangeAccountInfoActivity.class);
        assertEquals("修改账户信息", text(change, R.id.title_toolbar));
        type(change, R.id.card_number, "6217001234567890123");
        click(change, R.id.change_info);
        assertEquals("您还没有输入账户名", toast());
        type(change, R.id.card_name, "张师傅");
        click(change, R.id.send_phone_code);
        // The send button turning into a 重新发送Ns countdown is the sign that the code request went
        // through.
        waitFor(() -> text(change, R.id.send_phone_code).matches("重新发送\\d+s"));
        // Bank account codes use kind "4".
        type(change, R.id.phone_code, code(MAIN_PHONE, "4"));
        click(change, R.id.change_info);
        waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
        // On success, the edit screen returns to Settings.
        follow(change, SettingActivity.class);
        synchronized (server.state) {
            assertEquals("6217001234567890123", helper("H001").get("bankNumber").getAsString());
            assertEquals("张师傅", helper("H001").get("bankHolder").getAsString());
        }

        // Now that bankNumber is set, the same row opens the account manager.
        logIn(MAIN_PHONE);
        SettingActivity again = open(SettingActivity.class);
        click(again, R.id.receive_goods_address);
        AccountMangerActivity manager = follow(again, AccountMangerActivity.class);
        assertEquals("张师傅", text(manager, R.id.card_name));
        // The number is masked as its first four digits, sixteen asterisks, and its last four,
        // whatever its length. Here 19 digits give 6217****************0123; bankAccountRules
        // shows 16 digits getting the same sixteen asterisks.
        assertEquals("6217****************0123", text(manager, R.id.card_number));
    }

    @Test
    public void clearCache() throws IOException {
        logIn(MAIN_PHONE);
        File cached = new File(app.getCacheDir(), "img/cached.jpg");
        assertTrue(cached.getParentFile().mkdirs());
        // 3 * 1024 bytes in the cache directory read as "3.0KB".
        Files.write(cached.toPath(), new byte[3 * 1024]);
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("3.0KB", text(settings, R.id.show_memory));
        click(settings, R.id.clear_memory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否要清理缓存?", text(dialog, R.id.dialog_message));
        assertEquals("清理", text(dialog, R.id.dialog_confirm));
        // Clearing runs on the confirm click itself, so the file and the size label are checked
        // straight after.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(cached.exists());
        assertEquals("0.0KB", text(settings, R.id.show_memory));
    }

    @Test
    public void logout() {
        logIn(MAIN_PHONE);
        // Binding the push account first lets the test see logout unbind it.
        LiveHelpApplication.pushService.bindAccount("H001", new CommonCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.login_out);
        // Logout is checked right after the click: token, push account, and analytics identity are
        // cleared.
        assertEquals("", UserInfo.getToken(app));
        assertNull(LiveHelpApplication.pushService.getAccount());
        assertEquals("", MANServiceProvider.getService().getMANAnalytics().getUserId());
        assertEquals("", MANServiceProvider.getService().getMANAnalytics().getUserNick());
        // The saved helper profile survives logout; only the session identity is cleared.
        assertEquals("H001", UserInfo.getUserInfo(app).getHelperId());
        follow(settings, LoginActivity.class);
    }

    @Test
    public void checkForUpdatesFromSettings() throws IOException {
        logIn(MAIN_PHONE);
        SettingActivity settings = open(SettingActivity.class);
        assertEquals("当前版本:1.0.9", text(settings, R.id.current_version_name));
        click(settings, R.id.check_version);
        // With the server's default version there is nothing newer. The loading dialog closes and
        // no prompt replaces it.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertSame(loading, ShadowDialog.getLatestDialog());

        // newest 1.1.0 is above the current 1.0.9, but the current version is not below minimum
        // 1.0.0, so the update is optional.
        setVersion("1.1.0", "1.0.0");
        click(settings, R.id.check_version);
        Dialog update = waitForUpdateDialog();
        assertEquals("发现新版本,是否升级?", text(update, R.id.dialog_message));
        // Granting storage before confirming lets the download start without a permission request.
        appShadow().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(DOWNLOADING, toast());
        assertInstallerStartedWithDownloadedApk();
    }

    @Test
    public void checkForUpdatesOnMainStart() throws IOException {
        logIn(MAIN_PHONE);
        // Requests run on the calling thread here, so the check's answer is in once the looper is idle.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            open(MainActivity.class);
            idle();
            // With no newer version, opening main shows no dialog at all.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // The reset runs in finally so later opens use normal threaded schedulers even if an
            // assertion fails.
            RxJavaPlugins.reset();
        }

        setVersion("1.1.0", "1.0.0");
        open(MainActivity.class);
        Dialog update = waitForUpdateDialog();
        // Main's prompt uses its own wording and button text, different from the one in Settings.
        assertEquals("发现新版本,是否更新?", text(update, R.id.dialog_message));
        assertEquals("立即更新", text(update, R.id.dialog_confirm));
        update.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(DOWNLOADING, toast());
        assertInstallerStartedWithDownloadedApk();
    }

    @Test
    public void updateWithoutATokenAsksForLoginAgain() {
        logIn(MAIN_PHONE);
        setVersion("1.1.0", "1.0.0");
        appShadow().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = open(SettingActivity.class);
        // the stored token is gone while the screen is open, as after a timed-out session
        UserInfo.saveToken(app, "");
        click(settings, R.id.check_version);
        // The download still starts, and the screen then sends the user to login.
        waitForUpdateDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(DOWNLOADING, toast());
        follow(settings, LoginActivity.class);
    }

    @Test
    public void loginPasswordRules() {
        logIn(MAIN_PHONE);
        ChangeLoginPasswordActivity change = open(ChangeLoginPasswordActivity.class);
        click(change, R.id.change);
        // The empty fields are reported in order: old password, then new, then confirm.
        assertEquals("您还没有输入旧的密码", toast());
        type(change, R.id.old_login_pwd, "654321");
        click(change, R.id.change);
        assertEquals("您还没有输入新的密码", toast());
        type(change, R.id.new_login_password, "abc123");
        click(change, R.id.change);
        assertEquals("您还没有输入确认密码", toast());
        // The rejected passwords are letters only, digits only, five characters, seventeen
        // characters, and one with an underscore. The rule is 6 to 16 characters mixing letters
        // and digits, with nothing else.
        for (String bad : new String[]{"abcdefgh", "12345678", "abc12", "abcdefgh123456789", "abc_1234"}) {
            type(change, R.id.new_login_password, bad);
            type(change, R.id.sure_password, bad);
            click(change, R.id.change);
            assertEquals(bad, "您的新密码不规范哦!6到16位的字母加数字", toast());
        }
        // Six and sixteen characters are the two ends of the accepted length.
        for (String good : new String[]{"abc123", "abcdefgh12345678"}) {
            type(change, R.id.new_login_password, good);
            type(change, R.id.sure_password, good);
            // Counting toasts before the click makes each loop wait for its own reply and not read
            // an older toast.
            int shown = ShadowToast.shownToastCount();
            click(change, R.id.change);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            // Both valid passwords reach the server, which refuses the wrong old password 654321.
            assertEquals(good, "原密码错误", toast());
        }
        synchronized (server.state) {
            // The server's hash is unchanged and, unlike after a successful change, the token is
            // kept.
            assertEquals(Md5Utils.decodeTo32(PASSWORD), helper("H001").get("loginPassword").getAsString());
        }
        assertFalse(UserInfo.getToken(app).isEmpty());
    }

    @Test
    public void payPasswordRules() {
        logIn(MAIN_PHONE);
        ChangePayPasswordActivity change = open(ChangePayPasswordActivity.class);
        click(change, R.id.save_tv);
        assertEquals("请输入旧密码", toast());
        type(change, R.id.old_pwd_et, PASSWORD);
        click(change, R.id.save_tv);
        assertEquals("请输入新密", toast());
        type(change, R.id.new_pwd_et, "654321");
        click(change, R.id.save_tv);
        assertEquals("两次输入的密码不一致", toast());
        // The pay field drops spaces, the same as the login password field.
        type(change, R.id.sure_pay_password, "65 43 21");
        assertEquals("654321", text(change, R.id.sure_pay_password));

        synchronized (server.state) {
            // Status 0 again routes the flow through code verification.
            helper("H001").addProperty("txpdStatus", 0);
        }
        logIn(MAIN_PHONE);
        SendCodeActivity send = open(SendCodeActivity.class);
        click(send, R.id.get_code_tv);
        waitForToast("验证码发送成功");
        String code = code(MAIN_PHONE, "3");
        // The typed code is sure to differ from the issued one.
        type(send, R.id.code_et, code.equals("000000") ? "000001" : "000000");
        click(send, R.id.next);
        waitForToast("验证码错误");
        // A refused code leaves the user on this screen.
        assertNull(shadowOf(send).peekNextStartedActivity());

        // Opening the set screen without a verified code makes the server refuse the request, as
        // the toast shows.
        ChangePayPasswordActivity set = open(ChangePayPasswordActivity.class);
        click(set, R.id.set_pwd_tv);
        assertEquals("请输入密码", toast());
        type(set, R.id.pay_et, "246810");
        type(set, R.id.sure_pay_password_set, "246811");
        click(set, R.id.set_pwd_tv);
        assertEquals("两次输入的密码不一致", toast());
        type(set, R.id.sure_pay_password_set, "246810");
        click(set, R.id.set_pwd_tv);
        waitForToast("请先验证手机验证码");
        assertEquals(PASSWORD, serverPayPassword());
    }

    @Test
    public void bankAccountRules() {
        logIn(MAIN_PHONE);
        AccountMangerActivity manager = fromSettings(R.id.receive_goods_address, AccountMangerActivity.class);
        // A 16-digit number 6222021234567890 still gets sixteen asterisks between its ends.
        assertEquals("6222****************7890", text(manager, R.id.card_number));
        click(manager, R.id.change_account_info);
        ChangeAccountInfoActivity change = follow(manager, ChangeAccountInfoActivity.class);
        type(change, R.id.card_name, "张师傅");
        click(change, R.id.change_info);
        assertEquals("您还没有输入银行卡账号", toast());
        type(change, R.id.card_number, "6217001234567890123");
        click(change, R.id.change_info);
        assertEquals("您还没有输入验证码", toast());
        type(change, R.id.phone_code, "000000");
        click(change, R.id.change_info);
        waitForToast("验证码错误");
        // A refused code neither leaves the screen nor changes the stored bank number.
        assertNull(shadowOf(change).peekNextStartedActivity());
        synchronized (server.state) {
            assertEquals("6222021234567890", helper("H001").get("bankNumber").getAsString());
        }
    }

    @Test
    public void forcedUpdateDialogsAndStoragePermission() {
        // minimum 1.1.0 is above the current 1.0.9, so this version is no longer supported and the
        // forced prompt appears.
        setVersion("1.1.0", "1.1.0");
        logIn(MAIN_PHONE);
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.check_version);
        Dialog loading = ShadowDialog.getLatestDialog();
        Dialog forced = waitForUpdateDialog();
        // The loading dialog is closed by the time the forced prompt shows.
        assertFalse(loading.isShowing());
        assertEquals("当前版本已不再进行维护,可能会出现闪退等现象,是否更新为最新版本?", text(forced, R.id.dialog_message));
        assertEquals("稍后再说", text(forced, R.id.dialog_cancel));
        forced.findViewById(R.id.dialog_confirm).performClick();
        // Confirming asks for storage permission before any download.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with request code 1001. The screen must answer with a
        // toast and must not start the download.
        settings.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请前往设置中心打开存储权限，否则无法正常下载更新app哦", toast());
        assertFalse(ShadowToast.showedToast(DOWNLOADING));

        // Main shows its own forced-update wording. Cancelling it closes the dialog without
        // downloading.
        open(MainActivity.class);
        Dialog mainForced = waitForUpdateDialog();
        assertEquals("当前版本已不再维护,可能出现闪退等众多问题,是否更新到最新版本?", text(mainForced, R.id.dialog_message));
        mainForced.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(mainForced.isShowing());
        assertFalse(ShadowToast.showedToast(DOWNLOADING));
    }

    /** Opens Settings and follows the screen its row starts. */
    private <T extends Activity> T fromSettings(int row, Class<T> screen) {
        SettingActivity settings = open(SettingActivity.class);
        click(settings, row);
        return follow(settings, screen);
    }

    /**
     * Reads the server's stored pay password for H001 under the lock.
     */
    private String serverPayPassword() {
        synchronized (server.state) {
            return helper("H001").get("tixianPassword").getAsString();
        }
    }

    /**
     * Writes the newest and minimum versions into the server's version object. The update checks
     * compare them with the app's 1.0.9.
     */
    private void setVersion(String newest, String minimum) {
        synchronized (server.state) {
            server.state.version.addProperty("newest", newest);
            server.state.version.addProperty("minimum", minimum);
        }
    }

    private static ShadowApplication appShadow() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits for a showing dialog that has a dialog_message view. That rules out a latest dialog
     * without one, such as the loading dialog.
     */
    private Dialog waitForUpdateDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void assertInstallerStartedWithDownloadedApk() throws IOException {
        // Waits on the application's started-activity queue until an install intent is there.
        waitFor(() -> isInstall(appShadow().peekNextStartedActivity()));
        Intent install = appShadow().getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("helper.apk", apk.getName());
        byte[] served;
        synchronized (server.state) {
            // The downloaded helper.apk must match, byte for byte, the object the server holds
            // under the bucket's android/helper.apk key.
            served = server.state.objects.get(State.BUCKET + "/android/helper.apk");
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    /**
     * Counts as an install only an ACTION_VIEW intent that carries data.
     */
    private static boolean isInstall(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }
}
