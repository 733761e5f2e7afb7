/*
 * Drives the login, register, forgotten-password, my-info and version screens through their views
 * against the test ApiServer. Each screen is built with Robolectric; helpers type, click and idle
 * the main looper, then follow the intent a screen started to build the next. Waits poll the main
 * looper until a screen finishes or a toast or dialog appears, since server replies arrive on
 * other threads. Texted codes are read back with getLastValidationCode.
 */
package com.beldania.repeater.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldania.repeater.AppConfig;
import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class AccountTest extends AppTestBase {

    @Test
    public void registerWithTheTextedCodeLogInSeeTheNameAndLogOut() throws Exception {
        // Registers through the UI first, so that the log-in below has an account on the server.
        register(server, "13800000001", "secret1");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        LoginActivity login = logIn("13800000001", "secret1");
        assertTrue(app.getLogin());
        assertEquals("13800000001", app.getProperty("user.code"));
        // After a successful log-in the login screen has started MainActivity; next checks that
        // and builds it.
        MainActivity main = next(login, MainActivity.class);
        click(main, R.id.tab_person);
        // The me tab's login row shows the user's phone number once logged in.
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.icontext_login)).getText().toString());

        click(main, R.id.icontext_login);
        MeMyInfoActivity info = next(main, MeMyInfoActivity.class);
        // Logging out clears the login flag and the stored user JSON, and starts the login screen.
        click(info, R.id.exit);
        assertFalse(app.getLogin());
        assertNull(app.getProperty("user.json"));
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetByTheTextedCode() throws Exception {
        register(server, "13800000002", "secret1");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.sign_forget_pass_button);
        final LoginForgetPWActivity forget = next(login, LoginForgetPWActivity.class);
        type(forget, R.id.mobile, "13800000002");
        sendCode(forget);
        // The server's last issued code, the one sendCode just asked for.
        type(forget, R.id.mobile_code, server.getLastValidationCode());
        click(forget, R.id.btn_forget_pass);
        // The forget screen finishes once the code is accepted, having started the reset screen.
        waitFinished(forget);
        LoginResetPWActivity reset = next(forget, LoginResetPWActivity.class);
        type(reset, R.id.new_pwd, "newpass2");
        type(reset, R.id.vif_pwd, "newpass2");
        click(reset, R.id.edit_pass_in_button);
        waitFinished(reset);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        next(reset, LoginActivity.class);
        logIn("13800000002", "newpass2");
        assertTrue(app.getLogin());
    }

    @Test
    public void accountScreensCheckTheirFields() throws Exception {
        register(server, "13800000003", "secret1");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.email_sign_in_button);
        // Each check puts its message on the field as an EditText error, read back by error().
        assertEquals("请输入手机号", error(login, R.id.account));
        type(login, R.id.account, "13800000003");
        // Three characters is under the six the message asks for.
        type(login, R.id.password, "123");
        click(login, R.id.email_sign_in_button);
        assertEquals("密码须为6到16位", error(login, R.id.password));
        // A password of valid length passes the screen's own checks, so the wrong one is refused
        // by the server and the screen stays open.
        type(login, R.id.password, "wrongpw1");
        click(login, R.id.email_sign_in_button);
        waitToast("手机号码或密码错误");
        assertFalse(login.isFinishing());

        LoginRegisterActivity reg = open(LoginRegisterActivity.class);
        click(reg, R.id.btn_send_code);
        assertEquals("此项必须填写", error(reg, R.id.mobile));
        type(reg, R.id.mobile, "13800000003");
        click(reg, R.id.btn_send_code);
        waitToast("该手机号码已注册");
        type(reg, R.id.mobile, "13800000004");
        type(reg, R.id.password, "secret1");
        type(reg, R.id.verify_password, "secret2");
        click(reg, R.id.register_in_button);
        assertEquals("两次输入的密码不一致", error(reg, R.id.verify_password));
        type(reg, R.id.verify_password, "secret1");
        // No code was asked for this number, so 000000 is refused and the screen stays open.
        type(reg, R.id.mobile_code, "000000");
        click(reg, R.id.register_in_button);
        waitToast("验证码错误");
        assertFalse(reg.isFinishing());

        LoginForgetPWActivity forget = open(LoginForgetPWActivity.class);
        type(forget, R.id.mobile, "13800000004");
        // The forgotten-password screen refuses to send a code to an unregistered number.
        click(forget, R.id.btn_send_code);
        waitToast("该手机号码尚未注册");
        type(forget, R.id.mobile, "13800000003");
        click(forget, R.id.btn_forget_pass);
        assertEquals("必须填写", error(forget, R.id.mobile_code));
        type(forget, R.id.mobile_code, "000000");
        click(forget, R.id.btn_forget_pass);
        waitToast("验证码错误");
        assertFalse(forget.isFinishing());
    }

    @Test
    public void versionCheckOffersANewerVersionAndSaysTheSameOneIsNew() throws Exception {
        // The first server reports version 1.0; here the check only toasts and shows no dialog.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_person);
        click(main, R.id.me_version);
        waitToast("已是最新版本");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        server.stop();
        // Port 0 takes a free port, so the server setting is pointed at the new one; the fresh
        // MainActivity then meets version 1.1 at start.
        server = ApiServer.start(0, "1.1", new File("stubs/library"));
        AppConfig.getAppConfig(app).set(AppConfig.SERVER, "127.0.0.1:" + server.getPort());
        main = open(MainActivity.class);
        // Opening MainActivity alone brings up the out-of-date dialog.
        AlertDialog atStart = waitDialog(null);
        assertEquals("当前版本已过期，请下载新版本！", shadowOf(atStart).getMessage());
        atStart.dismiss();
        click(main, R.id.tab_person);
        click(main, R.id.me_version);
        // Passing the dismissed dialog makes the wait hold out for a new one from the version
        // button.
        waitDialog(atStart).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's posted work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download opens a view intent on the 1.1 APK's URL.
        assertTrue(download.getDataString().endsWith("/repeater-1.1.apk"));
    }

    private static AlertDialog waitDialog(final AlertDialog previous) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The latest dialog counts only if it is new and still showing; a null previous
                // accepts the first dialog shown.
                return dialog != null && dialog != previous && dialog.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Registers through the register screen with the code the stand-in texts. */
    static void register(ApiServer server, String phone, String pwd) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.sign_register_button);
        LoginRegisterActivity reg = next(login, LoginRegisterActivity.class);
        type(reg, R.id.mobile, phone);
        sendCode(reg);
        type(reg, R.id.password, pwd);
        type(reg, R.id.verify_password, pwd);
        // sendCode has already waited for the code to be sent, so the server holds it now.
        type(reg, R.id.mobile_code, server.getLastValidationCode());
        click(reg, R.id.register_in_button);
        waitFinished(reg);
    }

    /** Logs in through the login screen and waits for it to close. */
    static LoginActivity logIn(String phone, String pwd) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.account, phone);
        type(login, R.id.password, pwd);
        click(login, R.id.email_sign_in_button);
        waitFinished(login);
        return login;
    }

    /**
     * Only the register and forgotten-password screens fit; any other Activity fails the cast
     * below.
     */
    private static void sendCode(final Activity screen) throws Exception {
        click(screen, R.id.btn_send_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.showSendMsg).getVisibility() == View.VISIBLE;
            }
        });
        // ends the countdown's thread at its next tick, so that it posts nothing after the test
        if (screen instanceof LoginRegisterActivity) {
            ((LoginRegisterActivity) screen).closeRefresh = true;
        } else {
            ((LoginForgetPWActivity) screen).closeRefresh = true;
        }
    }

    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Opens the screen that the given one started last, checking which it is. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric hands out each started intent once, so a second next on the same screen
        // reads the intent after.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs what the click posted to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String error(Activity screen, int id) {
        // An unset error reads as the string null.
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    static void waitFinished(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts; an earlier toast with the same text would end the
                // wait at once.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
