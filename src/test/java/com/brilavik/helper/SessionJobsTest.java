/*
 * Drives the sign-in and onboarding screens end to end under Robolectric: splash routing, login,
 * registration, password reset, real-name certification with camera uploads, the main tab bar, and
 * push and analytics binding. Each test acts through the inherited AppDriver helpers (open, type,
 * click, logIn, code, toast, waitFor) and then checks two things: which screen was started, and
 * what the server recorded in server.state. Every read or write of server.state happens inside
 * synchronized(server.state), because request replies are handled off the test thread. For the
 * same reason, results that depend on a reply are awaited rather than asserted at once.
 * assertStarted drains started intents until the expected screen turns up.
 */
package com.brilavik.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.alibaba.sdk.android.man.MANAnalytics;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.brilavik.helper.application.LiveHelpApplication;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.ui.acceptorder.AcceptOrderFragment;
import com.brilavik.helper.ui.account.AccountFragment;
import com.brilavik.helper.ui.base.BaseFragment;
import com.brilavik.helper.ui.main.MainActivity;
import com.brilavik.helper.ui.me.CertificationActivity;
import com.brilavik.helper.ui.me.LoginActivity;
import com.brilavik.helper.ui.me.MeFragment;
import com.brilavik.helper.ui.me.RegisterActivity;
import com.brilavik.helper.ui.me.SetPasswordActivity;
import com.brilavik.helper.ui.me.WaitAuditActivity;
import com.brilavik.helper.ui.splash.SplashActivity;
import com.brilavik.helper.utils.Md5Utils;
import com.brilavik.helper.utils.PathUtils;
import com.brilavik.helper.utils.RegUtils;
import com.brilavik.helper.utils.Tools;
import com.brilavik.helper.utils.oss.ProgressInputStream;
import com.google.gson.JsonObject;
import com.ut.device.UTDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionJobsTest extends AppDriver {

    @Test
    public void splashRoutesByStoredTokenAndExamine() {
        // With no stored token, the splash sends the user to login.
        assertEquals(LoginActivity.class.getName(), splashTarget());
        logIn(MAIN_PHONE);
        // After logIn(MAIN_PHONE), the stored token is enough for the splash to go to main.
        assertEquals(MainActivity.class.getName(), splashTarget());
        // 13800000003 also logs in, but its examine state sends the splash back to login. So a
        // stored token alone does not reach main; loginRoutesByExamine shows this account's login
        // going to WaitAuditActivity.
        logIn("13800000003");
        assertEquals(LoginActivity.class.getName(), splashTarget());
    }

    @Test
    public void loginChecksPhoneAndPasswordThenStoresHelper() {
        // A 10-digit number fails the local phone check before any request is made, so the toast
        // is already there.
        tryLogin("1380000000", PASSWORD);
        assertEquals("请输入有效手机号", toast());
        // A wrong password is refused by the server. The toast therefore comes from a reply and
        // must be awaited. The screen stays open and the stored token stays the empty string.
        LoginActivity login = tryLogin(MAIN_PHONE, "654321");
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", UserInfo.getToken(app));

        login = tryLogin(MAIN_PHONE, PASSWORD);
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
        // The token the app stored must be the key the server mapped to helper H001.
        synchronized (server.state) {
            assertEquals("H001", server.state.tokens.get(UserInfo.getToken(app)));
        }
        // The helper profile from the login reply is saved locally as well.
        assertEquals("张师傅", UserInfo.getUserInfo(app).getHelperName());
    }

    @Test
    public void registerSendsCodeAndCreatesHelper() {
        String phone = "13900001111";
        RegisterActivity register = open(RegisterActivity.class);
        assertEquals("注册", text(register, R.id.title_toolbar));
        type(register, R.id.phone_et, phone);
        click(register, R.id.send_code_tv);
        waitForToast("验证码发送成功");
        type(register, R.id.register_password, "abc123");
        // code(phone, "1") reads the code the server issued for this phone under kind "1". The
        // next line types a six-digit code that is sure to differ from it, which forces the
        // server's mismatch reply.
        String code = code(phone, "1");
        type(register, R.id.code_et, code.equals("000000") ? "000001" : "000000");
        click(register, R.id.btn_register);
        // The agreement box is checked on the device before any request, so this toast is
        // immediate.
        assertEquals("请阅读注册协议", toast());
        click(register, R.id.read_cb);
        click(register, R.id.btn_register);
        waitForToast("验证码错误");

        type(register, R.id.code_et, code);
        click(register, R.id.btn_register);
        waitFor(register::isFinishing);
        assertStarted(register, LoginActivity.class);
        synchronized (server.state) {
            JsonObject helper = server.state.helperByPhone(phone);
            assertNotNull(helper);
            // The server holds the 32-character MD5 hex of the password, not the typed text.
            assertEquals(Md5Utils.decodeTo32("abc123"), helper.get("loginPassword").getAsString());
        }
        // The analytics nick is built from the last four digits of the phone: 13900001111 gives
        // 帮手1111.
        assertEquals("帮手1111", MANServiceProvider.getService().getMANAnalytics().getRegisteredNick());

        // a request that fails on the network closes the loading dialog
        server.stop();
        RegisterActivity again = open(RegisterActivity.class);
        type(again, R.id.phone_et, "13900002222");
        type(again, R.id.register_password, "abc123");
        type(again, R.id.code_et, code);
        click(again, R.id.read_cb);
        click(again, R.id.btn_register);
        // Right after the click, the latest dialog is the loading dialog. With the server stopped,
        // the request fails, and the failure path must still dismiss that dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void resetPasswordSwapsWhichPasswordLogsIn() {
        // The intent type "wjma" puts the screen in forgot-password mode, which the title
        // confirms.
        SetPasswordActivity reset = open(SetPasswordActivity.class,
                new Intent(app, SetPasswordActivity.class).setType("wjma"));
        assertEquals("忘记密码", text(reset, R.id.title_toolbar));
        click(reset, R.id.sure_btn);
        assertEquals("请填手机号码", toast());

        type(reset, R.id.phone_et, MAIN_PHONE);
        click(reset, R.id.get_code_tv);
        waitForToast("验证码发送成功");
        // Reset codes are issued under kind "2", separate from registration's "1".
        type(reset, R.id.code_et, code(MAIN_PHONE, "2"));
        type(reset, R.id.new_password, "new456");
        click(reset, R.id.sure_btn);
        waitForToast("修改成功");
        // The screen finishes by itself once the server accepts the change.
        assertTrue(reset.isFinishing());

        // The old password is now refused and only the new one logs in.
        tryLogin(MAIN_PHONE, PASSWORD);
        waitForToast("密码错误");
        LoginActivity login = tryLogin(MAIN_PHONE, "new456");
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void certificationUploadsBothIdPhotosAndWaitsForAudit() throws IOException {
        // Camera and storage permissions are granted up front so no permission prompt stands
        // between the button and the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("13800000002");
        CertificationActivity form = open(CertificationActivity.class);
        assertEquals("实名认证", text(form, R.id.title_toolbar));
        // Submitting the empty form reports the name first, so the name is checked before the
        // other fields.
        click(form, R.id.tv_right_toolbar);
        assertEquals("请输入姓名", toast());

        type(form, R.id.name_et, "王五");
        type(form, R.id.id_card_et, "110105199001011234");
        type(form, R.id.address_et, "北京市朝阳区望京街1号");
        click(form, R.id.tv_choose_sex);
        // Choosing the girl option in the sex dialog is what later arrives at the server as
        // helperSex "2".
        click(ShadowDialog.getLatestDialog(), R.id.dialog_girl);
        click(form, R.id.choose_political_status);
        RecyclerView statuses = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The dialog's list gets no layout pass on its own here. Measuring and laying it out at
        // 600x600 creates view holders, so position 2 can be clicked. That row is 群众, sent to the
        // server as medal "3".
        statuses.measure(0, 0);
        statuses.layout(0, 0, 600, 600);
        statuses.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("群众", text(form, R.id.choose_political_status));

        String front = takePhoto(form, R.id.upload_faced_id, "身份证正面照上传成功", R.id.face_iv);
        String back = takePhoto(form, R.id.upload_back_id, "身份证反面照上传成功", R.id.back_iv);
        // Object keys follow android/helper/<yyyy/MM/dd>/<device utdid>/<13 digits>.jpg. Locale.US
        // keeps the date digits ASCII so the regex matches.
        String day = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
        assertTrue(front, front.matches("android/helper/" + day + "/" + UTDevice.getUtdid(app) + "/\\d{13}\\.jpg"));
        // Each side gets its own key, so the back photo cannot overwrite the front.
        assertFalse(front.equals(back));

        click(form, R.id.tv_right_toolbar);
        waitFor(form::isFinishing);
        assertStarted(form, WaitAuditActivity.class);
        synchronized (server.state) {
            JsonObject sent = server.state.certifications.get("H002");
            assertEquals(front, sent.get("cardfaceUrl").getAsString());
            assertEquals(back, sent.get("cardreverseUrl").getAsString());
            assertEquals("王五", sent.get("helperName").getAsString());
            assertEquals("2", sent.get("helperSex").getAsString());
            assertEquals("3", sent.get("medal").getAsString());
            // adcode is the first six digits of the id number: 110105199001011234 gives 110105.
            assertEquals("110105", sent.get("adcode").getAsString());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void idPhotosKeepTheirSides() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("13800000002");
        CertificationActivity form = open(CertificationActivity.class);
        int before;
        synchronized (server.state) {
            before = server.state.objects.size();
        }
        // a cancelled camera uploads nothing
        shoot(form, R.id.upload_faced_id, Activity.RESULT_CANCELED);
        // the back photo is taken before the front one's upload is answered
        synchronized (server.state) {
            // While this thread holds the lock, the server cannot store either upload, so both
            // shots are taken while both uploads are pending. The form must still keep the front
            // key in cardZm and the back key in cardFm.
            shoot(form, R.id.upload_faced_id, Activity.RESULT_OK);
            shoot(form, R.id.upload_back_id, Activity.RESULT_OK);
        }
        // Both previews must end up showing the photo, and neither failure toast may appear.
        waitFor(() -> shows(form.findViewById(R.id.face_iv), PHOTO) && shows(form.findViewById(R.id.back_iv), PHOTO));
        assertFalse(ShadowToast.showedToast("身份证正面照上传失败") || ShadowToast.showedToast("身份证反面照上传失败"));
        // The keys are private fields of the form, read by reflection.
        String front = ReflectionHelpers.getField(form, "cardZm");
        String back = ReflectionHelpers.getField(form, "cardFm");
        assertFalse(front.equals(back));
        synchronized (server.state) {
            // The cancelled shot stored nothing, so exactly two objects are new. Server keys carry
            // the brilavik/ prefix that the form's fields leave out.
            assertEquals(before + 2, server.state.objects.size());
            assertTrue(server.state.objects.containsKey("brilavik/" + front) && server.state.objects.containsKey("brilavik/" + back));
        }
    }

    @Test
    public void uploadProgressStreamClosesTheStreamItReads() throws IOException {
        boolean[] closed = {false};
        // The subclass only records whether close reached the wrapped stream.
        InputStream file = new ByteArrayInputStream(new byte[4]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // Closing the progress wrapper must close the stream it wraps. The length 4 matches the
        // four bytes behind it.
        new ProgressInputStream(file, (request, current, total) -> { }, 4).close();
        assertTrue(closed[0]);
    }

    @Test
    public void waitAuditShowsTitleAndGoesBack() {
        WaitAuditActivity wait = open(WaitAuditActivity.class);
        assertEquals("审核资料", text(wait, R.id.title_toolbar));
        // The toolbar back button finishes the screen directly, with no request.
        click(wait, R.id.back);
        assertTrue(wait.isFinishing());
    }

    @Test
    public void mainOpensOnOrderTabAndSwitchesTabs() {
        logIn(MAIN_PHONE);
        MainActivity main = open(MainActivity.class);
        // Main opens on the order tab: its radio button is checked and the order fragment is the
        // only one shown.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_order)).isChecked());
        assertTrue(shown(main) instanceof AcceptOrderFragment);

        click(main, R.id.rb_account);
        // Tab switches are awaited, since the fragment change is not visible at once.
        waitFor(() -> shown(main) instanceof AccountFragment);
        click(main, R.id.rb_me);
        waitFor(() -> shown(main) instanceof MeFragment);
        // The name on the Me tab comes from a reply, so it fills in after the tab is shown.
        waitFor(() -> "张师傅".equals(text(main, R.id.user_name)));
    }

    @Test
    public void unknownTokenIsClearedAndLoginOpens() {
        logIn(MAIN_PHONE);
        MainActivity main = open(MainActivity.class);
        synchronized (server.state) {
            // Emptying the server's token map makes the app's stored token unknown. The next
            // request, made when the Me tab opens, is refused, and the app clears the token and
            // opens login.
            server.state.tokens.clear();
        }
        click(main, R.id.rb_me);
        waitFor(() -> UserInfo.getToken(app).isEmpty());
        assertStarted(main, LoginActivity.class);
    }

    @Test
    public void loginBindsPushAndAnalytics() {
        MANAnalytics analytics = MANServiceProvider.getService().getMANAnalytics();
        // Clearing the analytics account first means the assertions below can only pass through
        // this login.
        analytics.updateUserAccount(null, null);
        LoginActivity login = tryLogin(MAIN_PHONE, PASSWORD);
        waitFor(login::isFinishing);
        assertEquals("H001", LiveHelpApplication.pushService.getAccount());
        assertEquals("H001", analytics.getUserId());
        assertEquals("张师傅", analytics.getUserNick());
    }

    @Test
    public void passwordAndPhoneRules() {
        // PASSWORD hashes to this 32-character lowercase hex.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", Md5Utils.decodeTo32(PASSWORD));
        assertTrue(RegUtils.isPhone("19912345678"));
        // The bad numbers are a 12 prefix, ten digits, twelve digits, and a trailing letter. Both
        // RegUtils and Tools must reject each one.
        for (String bad : new String[]{"12812345678", "1381234567", "138123456789", "1381234567a"}) {
            assertFalse(bad, RegUtils.isPhone(bad));
            assertFalse(bad, Tools.isPhone(bad));
        }
        // An 18-character id may end in X. Seventeen characters, or a letter anywhere but the end,
        // is rejected.
        assertTrue(RegUtils.isCard("11010519900101123X") && RegUtils.isCard("110105199001011234"));
        assertFalse(RegUtils.isCard("11010519900101123") || RegUtils.isCard("1101051990010112Y4"));
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_password, "12 34 56");
        // The password field drops spaces as they are typed, so "12 34 56" is read back as
        // PASSWORD.
        assertEquals(PASSWORD, text(login, R.id.login_password));
    }

    @Test
    public void loginRoutesByExamine() {
        // Each phone is paired with the screen its examine state must lead to after login.
        String[][] cases = {{"13800000002", CertificationActivity.class.getName()},
                {"13800000005", CertificationActivity.class.getName()},
                {"13800000003", WaitAuditActivity.class.getName()},
                {"13800000004", MainActivity.class.getName()}};
        for (String[] c : cases) {
            LoginActivity login = tryLogin(c[0], PASSWORD);
            waitFor(login::isFinishing);
            // The phone is the assertion message, so a failure shows which account routed wrongly.
            assertEquals(c[0], c[1], shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private String splashTarget() {
        SplashActivity splash = open(SplashActivity.class);
        // Running the main looper 600 ms ahead lets the splash's timed work run. By then the
        // splash must have finished and started its target.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** Plays the camera: the photo lands where PathUtils said, the camera answers RESULT_OK, and the preview shows it. */
    private String takePhoto(CertificationActivity form, int button, String uploaded, int preview) throws IOException {
        // The object count before the shot lets the check below require exactly one new upload.
        int before;
        synchronized (server.state) {
            before = server.state.objects.size();
        }
        File photo = shoot(form, button, Activity.RESULT_OK);
        waitForToast(uploaded);
        waitFor(() -> shows(form.findViewById(preview), PHOTO));
        synchronized (server.state) {
            assertEquals(before + 1, server.state.objects.size());
            String key = null;
            // After the loop, key holds the last key iterated over objects.
            for (String k : server.state.objects.keySet()) key = k;
            assertTrue(key, key.startsWith("brilavik/android/helper/"));
            // The stored bytes must equal the file the camera wrote, byte for byte.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), server.state.objects.get(key));
            // The returned key has the brilavik/ prefix removed, so it matches the form and the
            // certification request.
            return key.substring("brilavik/".length());
        }
    }

    /** Opens the camera from an upload button; it writes its photo only when it answers RESULT_OK. */
    private File shoot(CertificationActivity form, int button, int result) throws IOException {
        click(form, button);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_camera);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The form starts the camera with request code 100.
        assertEquals(100, camera.requestCode);
        // The form reads the shot from PathUtils.sCameraImgPath, so the test writes the photo
        // there.
        File photo = new File(PathUtils.sCameraImgPath);
        if (result == Activity.RESULT_OK) writePhoto(photo, 64, 40);
        // The result is delivered with null data, so the form must find the photo through the path
        // and not the intent.
        shadowOf(form).receiveResult(camera.intent, result, null);
        return photo;
    }

    /** Waits for the screen to be started: a reply thread may start it after the state it sets is seen. */
    private void assertStarted(Activity from, Class<? extends Activity> expected) {
        waitFor(() -> {
            Intent next;
            // Started intents for other screens are drained and dropped. Waiting goes on until an
            // intent for the expected class appears.
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Returns the single visible BaseFragment, or null if none is visible. Finding a second
     * visible one fails the test.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }
}
