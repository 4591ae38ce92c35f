package com.brilavik.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.helper.application.Config;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.bean.UserBean;
import com.brilavik.helper.retrofit.ApiServiceManager;
import com.brilavik.helper.ui.me.LoginActivity;
import com.brilavik.helper.utils.Md5Utils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against a fresh stand-in server, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    /** The seeded certified helper (examine 1, helperType 2); every seeded password is 123456. */
    protected static final String MAIN_PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    /** What the order pool asks a helper without skill labels. */
    protected static final String SKILL_QUESTION = "接单需要选择技能标签,是否现在去选择?";
    /** The colour of every photo the tests take. */
    protected static final int PHOTO = Color.rgb(40, 120, 200);

    protected StandInServer server;
    protected Context app;

    @Before
    public void startServer() {
        // Frames run only when a test lets time pass, so the loading dialog's endless spin can't stall idle().
        ShadowChoreographer.setPaused(true);
        server = StandInServer.start();
        server.pointAppHere();
        app = RuntimeEnvironment.getApplication();
        Config.ADCODE = "";
        Config.DISTRICT = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through the app's own API and stores token and helper as LoginActivity does. */
    protected UserBean.DataBean logIn(String phone) {
        UserBean bean = ApiServiceManager.getInstance().getApiServices(app)
                .login(phone, Md5Utils.decodeTo32(PASSWORD)).blockingFirst();
        UserInfo.saveToken(app, bean.getData().getToken());
        UserInfo.saveUserInfo(app, bean.getData());
        return bean.getData();
    }

    /** Types phone and password into the login screen and presses 登录. */
    protected LoginActivity tryLogin(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_account, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.tv_login);
        return login;
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen the given one started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", next != null);
        assertTrue("started " + next.getComponent(), expected.getName().equals(next.getComponent().getClassName()));
        return open(expected, next);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (answers come back on it from Rx threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets a frame run so lists lay out their rows and posted fragment changes happen. */
    protected void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The laid-out row at a position, scrolled into view as the user would. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags over a pull-to-refresh layout: down refreshes, up loads more. */
    protected void pull(View layout, boolean down) {
        frame();
        float x = layout.getWidth() / 2f, from = layout.getHeight() / 2f, to = from + (down ? 150 : -150);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, i == 0 ? from : to, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Scrolls the list to its last row and drags its pull-to-refresh layout up, to load more. */
    protected void pullUp(View layout, RecyclerView list) {
        row(list, list.getAdapter().getItemCount() - 1);
        pull(layout, false);
    }

    /** The code the server sent to a phone for a purpose ("1" to "4"). */
    protected String code(String phone, String type) {
        synchronized (server.state) {
            return server.state.codes.get(phone + "/" + type);
        }
    }

    protected JsonObject helper(String id) {
        synchronized (server.state) {
            return server.state.helpers.get(id);
        }
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** The showing app dialog (R.id.dialog_message) with this message, or null. */
    protected static Dialog dialogSaying(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.dialog_message);
            if (d.isShowing() && m != null && message.contentEquals(m.getText())) {
                return d;
            }
        }
        return null;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Writes a one-colour PNG where the camera would put its photo. */
    protected static void writePhoto(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Whether an image view shows a picture Glide loaded (unwrapped from its squaring drawable) of about this colour. */
    protected static boolean shows(ImageView view, int color) {
        Drawable shown = view.getDrawable() == null ? null : view.getDrawable().getCurrent();
        if (!(shown instanceof GlideBitmapDrawable)) return false;
        Bitmap bitmap = ((GlideBitmapDrawable) shown).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 24;
    }
}
