/*
 * Robolectric tests that drive the profile screens against the server held by the base class.
 * MeMyInfoActivity starts an editor for each row with a result request. The helpers then build
 * that editor from the recorded intent, fill it in and submit it, feed its result code and intent
 * back into the profile screen, and idle the main looper. The request field carries the last
 * recorded request from started to giveBack, so each started call has to be matched by its
 * giveBack before a later started call overwrites it. Edits are checked by polling the cached user
 * JSON and by reading the row values again after logging out and back in.
 */
package com.beldania.repeater.activity;

import static com.beldania.repeater.activity.AccountTest.click;
import static com.beldania.repeater.activity.AccountTest.error;
import static com.beldania.repeater.activity.AccountTest.logIn;
import static com.beldania.repeater.activity.AccountTest.next;
import static com.beldania.repeater.activity.AccountTest.open;
import static com.beldania.repeater.activity.AccountTest.register;
import static com.beldania.repeater.activity.AccountTest.type;
import static com.beldania.repeater.activity.AccountTest.waitFinished;
import static com.beldania.repeater.activity.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ProfileTest extends AppTestBase {

    /**
     * Last start-for-result request recorded by started; giveBack needs it so the editor's result
     * reaches the screen that asked for it.
     */
    private ShadowActivity.IntentForResult request;

    /**
     * Edits every row in turn and checks each one in the cached user JSON. The whole profile is
     * then checked once in a new screen, and again after logging out and back in with the new
     * phone number and password, which shows the server kept the values.
     */
    @Test
    public void eachProfileEditIsKeptOnTheServerAndInTheCachedUser() throws Exception {
        register(server, "13800000011", "secret1");
        logIn("13800000011", "secret1");
        MeMyInfoActivity info = open(MeMyInfoActivity.class);
        editText(info, R.id.nickname, "小明");
        editText(info, R.id.mail, "xm@example.com");

        click(info, R.id.birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March; the cached birthday is expected
        // as 2001-3-7, with no zero padding.
        date.updateDate(2001, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitCached("\"birthday\":\"2001-3-7\"");
        click(info, R.id.sex);
        // Item 1 of the choice list must be cached as sex 1 and shown as the label that
        // assertProfile expects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitCached("\"sex\":1");

        click(info, R.id.addr);
        MeProvinceEditorActivity province = started(info, MeProvinceEditorActivity.class);
        // The province request is saved here because calling started for the city overwrites the
        // request field.
        ShadowActivity.IntentForResult areaRequest = request;
        pick(province, 1);
        MeCityEditorActivity city = started(province, MeCityEditorActivity.class);
        pick(city, 0);
        // Results unwind from the inside out: the city result goes back to the province editor,
        // and once that editor finishes, its result (the joined province and city) goes back to
        // the profile.
        giveBack(province, request, city);
        giveBack(info, areaRequest, province);
        waitCached("\"area\":\"广东省 广州市\"");

        click(info, R.id.tel);
        MePhoneEditorActivity phone = started(info, MePhoneEditorActivity.class);
        type(phone, R.id.oid_pwd, "secret1");
        type(phone, R.id.new_phone, "13900000011");
        click(phone, R.id.edit_pass_in_button);
        // The phone editor's result carries the new number that assertProfile reads later.
        giveBack(info, request, phone);

        click(info, R.id.change_pwd);
        // Opened through next rather than started, so no result is handed back here; the test only
        // waits for the editor to finish.
        MePassEditorActivity pass = next(info, MePassEditorActivity.class);
        type(pass, R.id.oid_pwd, "secret1");
        type(pass, R.id.new_pwd, "newpass1");
        type(pass, R.id.vif_pwd, "newpass1");
        click(pass, R.id.edit_pass_in_button);
        waitFinished(pass);

        // A new profile screen shows what the cached user holds. The second check, after exit and
        // a login with the new credentials, shows the values came back from the server.
        assertProfile(open(MeMyInfoActivity.class));
        click(info, R.id.exit);
        logIn("13900000011", "newpass1");
        assertProfile(open(MeMyInfoActivity.class));
    }

    /**
     * Each editor's input checks and server refusals: a blank nickname and a malformed mail give
     * toasts, reusing the old password gives a field error, and a wrong password or a number
     * already taken is refused, with the editor left open.
     */
    @Test
    public void profileScreensCheckTheirFields() throws Exception {
        register(server, "13800000012", "secret1");
        // The second account exists only so that its number is already taken when the phone editor
        // tries it.
        register(server, "13800000013", "secret1");
        logIn("13800000012", "secret1");
        MeMyInfoActivity info = open(MeMyInfoActivity.class);
        click(info, R.id.nickname);
        MeTextEditorActivity text = started(info, MeTextEditorActivity.class);
        // A single space must count as an empty nickname.
        type(text, R.id.edit, " ");
        click(text, R.id.submit);
        assertEquals("我的昵称不能为空！", ShadowToast.getTextOfLatestToast());
        click(info, R.id.mail);
        text = started(info, MeTextEditorActivity.class);
        type(text, R.id.edit, "xm@example");
        click(text, R.id.submit);
        assertEquals("邮箱格式错误！", ShadowToast.getTextOfLatestToast());

        // Opened directly, not from the profile, because only the editor's own checks are tested.
        MePassEditorActivity pass = open(MePassEditorActivity.class);
        type(pass, R.id.oid_pwd, "secret1");
        type(pass, R.id.new_pwd, "secret1");
        click(pass, R.id.edit_pass_in_button);
        // The same old and new password is reported as an error on new_pwd even though the confirm
        // field is still empty.
        assertEquals("新密码不能与旧密码相同", error(pass, R.id.new_pwd));
        type(pass, R.id.oid_pwd, "wrongpw1");
        type(pass, R.id.new_pwd, "newpass1");
        type(pass, R.id.vif_pwd, "newpass1");
        click(pass, R.id.edit_pass_in_button);
        waitToast("原密码错误");
        assertFalse(pass.isFinishing());

        MePhoneEditorActivity phone = open(MePhoneEditorActivity.class);
        type(phone, R.id.oid_pwd, "wrongpw1");
        type(phone, R.id.new_phone, "13800000013");
        click(phone, R.id.edit_pass_in_button);
        waitToast("密码错误");
        // With the right password the request gets as far as the number check, which refuses the
        // second account's number.
        type(phone, R.id.oid_pwd, "secret1");
        click(phone, R.id.edit_pass_in_button);
        waitToast("该手机号码已被使用");
        assertFalse(phone.isFinishing());
    }

    /** Edits a text row in MeTextEditorActivity and hands the result back. */
    private void editText(MeMyInfoActivity info, int row, String value) throws Exception {
        click(info, row);
        MeTextEditorActivity text = started(info, MeTextEditorActivity.class);
        type(text, R.id.edit, value);
        click(text, R.id.submit);
        giveBack(info, request, text);
    }

    /** Opens the screen that the given one started last for a result. */
    private <T extends Activity> T started(Activity from, Class<T> cls) {
        // getNextStartedActivityForResult removes the recorded start from Robolectric's queue, so
        // each click can be matched by only one call.
        request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        // The editor is built from the recorded intent, so it reads the extras the profile screen
        // passed.
        return Robolectric.buildActivity(cls, request.intent).setup().get();
    }

    /**
     * Waits until the editor finishes so that its result is set, delivers the result code and
     * intent with the original request, then idles the main looper so work posted by the receiving
     * screen runs.
     */
    private void giveBack(Activity to, ShadowActivity.IntentForResult req, Activity from) throws Exception {
        waitFinished(from);
        shadowOf(to).receiveResult(req.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a row of an area list and runs the work the tap posted to the main looper.
     */
    private static void pick(Activity list, int position) {
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the user.json property contains the fragment. The match is on raw text, so the
     * fragment must be written exactly as stored, quotes included.
     */
    private void waitCached(final String json) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getProperty("user.json").contains(json);
            }
        });
    }

    /**
     * The value every row should show after the edits in the first test.
     */
    private static void assertProfile(Activity info) {
        assertEquals("小明", text(info, R.id.nickname_value));
        assertEquals("xm@example.com", text(info, R.id.mail_value));
        assertEquals("2001-3-7", text(info, R.id.birth_value));
        assertEquals("女", text(info, R.id.sex_value));
        assertEquals("广东省 广州市", text(info, R.id.addr_value));
        assertEquals("13900000011", text(info, R.id.tel_value));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
