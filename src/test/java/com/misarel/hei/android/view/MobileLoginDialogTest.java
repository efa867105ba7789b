/*
 * Tests the phone login dialog end to end. The helper opens MobileLoginDialog, shown finds it
 * among Robolectric's shown dialogs, and enterNumberAndCode fills it in with the SMS code the back
 * end issued for the number. A confirmed code logs in with an m_ channel uid, stores the number
 * and closes the dialog, while the close button reports code 2. Binding a phone reuses the same
 * dialog and reports through onBindAccount.
 */
package com.misarel.hei.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import backend.Sms;

import com.ixnoria.moto.androidcn.he.MainActivity;
import com.misarel.hei.TestApp;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginDialogTest {
    private static final String PHONE = "13800138000";
    private final HeSDKAccountHelper helper = HeSDKAccountHelper.getInstance();
    private final TestApp.Recorder game = new TestApp.Recorder();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.launch();
        helper.setAccountListener(game);
    }

    /**
     * Returns the first dialog of the type that is still showing, and throws AssertionError when
     * there is none.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Types the country code (empty is 86) and number, asks for the SMS code and types the code sent. */
    private static void enterNumberAndCode(MobileLoginDialog dialog, String country, String number) {
        // The back end keys issued codes by country and number joined with a dash, and an empty
        // country field counts as 86. The await lasts until the code request has reached the back
        // end.
        String phone = (country.isEmpty() ? "86" : country) + "-" + number;
        ((EditText) dialog.findViewById(R.id.he_login_et_num1)).setText(country);
        ((EditText) dialog.findViewById(R.id.he_login_et_num2)).setText(number);
        dialog.findViewById(R.id.he_login_tv_code).performClick();
        TestApp.await(() -> Sms.codeFor(phone) != null);
        ((EditText) dialog.findViewById(R.id.he_login_et_code)).setText(Sms.codeFor(phone));
    }

    @Test
    public void phoneLoginChecksNumberAndCodeThenLogsInWithTheSentCode() {
        helper.loginByPhoneNum(activity);
        MobileLoginDialog dialog = shown(MobileLoginDialog.class);
        EditText number = dialog.findViewById(R.id.he_login_et_num2);
        EditText code = dialog.findViewById(R.id.he_login_et_code);
        View confirm = dialog.findViewById(R.id.he_login_btn_confirm);

        // A 7-digit number shows the number error and a full one hides it. Confirming with no code
        // only gives a toast asking for it.
        number.setText("1380013");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.he_login_num_error).getVisibility());
        number.setText(PHONE);
        assertEquals(View.GONE, dialog.findViewById(R.id.he_login_num_error).getVisibility());
        confirm.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        enterNumberAndCode(dialog, "", PHONE);
        String sent = code.getText().toString();
        // The wrong code can never match: it is 000000, or 111111 if 000000 was the one sent. A
        // failed login shows a toast, clears the code field and tells the listener nothing.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        confirm.performClick();
        TestApp.await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", code.getText().toString());
        assertTrue(game.events.isEmpty());

        // With the sent code the login gives code 1, stores the number as the union id and in
        // preferences, and closes the dialog.
        code.setText(sent);
        confirm.performClick();
        assertEquals("login 1", game.awaitEvent(1));
        assertTrue(game.user.getChannelUid().startsWith("m_"));
        assertEquals(PHONE, helper.getUser().getUnionid());
        assertEquals(PHONE, HeSharedPreferences.getString(activity, "heLogin_phoneNum"));
        assertFalse(dialog.isShowing());

        // A second phone login is answered with no dialog: the count reaches 2 and the last event
        // is still login 1.
        helper.loginByPhoneNum(activity);
        assertEquals("login 1", game.last());
        assertEquals(2, game.events.size());

        // Another player on this phone, with a number outside code 86.
        HeSharedPreferences.put(activity, "he_login_channelUid", "");
        helper.loginByPhoneNum(activity);
        MobileLoginDialog other = shown(MobileLoginDialog.class);
        enterNumberAndCode(other, "852", "61234567");
        other.findViewById(R.id.he_login_btn_confirm).performClick();
        assertEquals("login 1", game.awaitEvent(3));
        assertEquals("61234567", helper.getUser().getUnionid());
    }

    @Test
    public void closingThePhoneDialogCancels() {
        helper.loginByPhoneNum(activity);
        MobileLoginDialog dialog = shown(MobileLoginDialog.class);
        dialog.findViewById(R.id.he_login_btn_close).performClick();
        assertEquals("login 2", game.last());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bindingAPhoneUsesTheDialogAndCertificationUpdate() {
        // A successful bind gives code 1 with an m_ uid; closing the dialog gives code 2 and an
        // empty uid.
        helper.bindAccount(activity, "mobile");
        MobileLoginDialog dialog = shown(MobileLoginDialog.class);
        enterNumberAndCode(dialog, "", PHONE);
        dialog.findViewById(R.id.he_login_btn_confirm).performClick();
        String bound = game.awaitEvent(1);
        assertTrue(bound, bound.startsWith("bind 1 m_"));

        helper.bindAccount(activity, "mobile");
        shown(MobileLoginDialog.class).findViewById(R.id.he_login_btn_close).performClick();
        assertEquals("bind 2 ", game.last());
    }
}
