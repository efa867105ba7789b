/*
 * Tests the real-name dialog that getVerifiedInfo opens for a logged-in role; the callback
 * flattens its three values into "status adult age" in verified. setUp logs in through the WeChat
 * dialog and submits a role whose user ID carries System.nanoTime, so each test starts with a
 * fresh ID. Once an identity is verified, a later query offers it back for confirmation in an
 * AlertDialog, and the query after that is answered at once.
 */
package com.misarel.hei.android.view;

import static com.misarel.hei.android.view.MobileLoginDialogTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;

import com.ixnoria.moto.androidcn.he.MainActivity;
import com.misarel.hei.TestApp;
import com.misarel.hei.adapter.callback.ChannelSDKVerifiedCallback;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NameVarifyDialogTest {
    private static final String ID_CARD = "110105199003071239";
    private final HeSDKAccountHelper helper = HeSDKAccountHelper.getInstance();
    private final AtomicReference<String> verified = new AtomicReference<>();
    private final ChannelSDKVerifiedCallback callback = (status, adult, age) -> verified.set(status + " " + adult + " " + age);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.launch();
        TestApp.Recorder game = new TestApp.Recorder();
        helper.setAccountListener(game);
        helper.login(activity, false, "wechat");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        game.awaitEvent(1);
        UserInfo role = new UserInfo();
        role.setUserID("role-" + System.nanoTime());
        role.setUserName("车手");
        role.setType("login");
        role.setRoleCTime("1765000000");
        helper.submitUser(activity, role);
    }

    /**
     * The dialog appears only after the looper runs, so the wait treats shown's AssertionError as
     * "not yet" and retries until the dialog is showing.
     */
    private NameVarifyDialog askAndAwaitTheDialog() {
        helper.getVerifiedInfo(activity, callback);
        TestApp.await(() -> {
            try {
                return shown(NameVarifyDialog.class) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        return shown(NameVarifyDialog.class);
    }

    @Test
    public void realNameIsCheckedStoredReportedAndThenFoundAndCached() {
        NameVarifyDialog dialog = askAndAwaitTheDialog();
        EditText name = dialog.findViewById(R.id.he_verify_et_name);
        EditText id = dialog.findViewById(R.id.he_verify_et_id);
        // A Latin name is refused with the identity toast, and a Chinese name with a 17-character
        // ID leaves the callback unset.
        name.setText("Zhang");
        id.setText(ID_CARD);
        dialog.findViewById(R.id.he_verify_btn_confirm).performClick();
        assertEquals("请输入正确的身份信息", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        id.setText("11010519900307123");
        dialog.findViewById(R.id.he_verify_btn_confirm).performClick();
        assertNull(verified.get());

        id.setText(ID_CARD);
        dialog.findViewById(R.id.he_verify_btn_confirm).performClick();
        // The expected age is the whole years from the birth date used here to today, as Period
        // counts them, so the assertion holds on any day.
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        TestApp.await(() -> verified.get() != null);
        assertEquals("true 1 " + age, verified.get());
        assertFalse(dialog.isShowing());
        // The ID number never appears in the log.
        assertFalse(TestApp.logged(ID_CARD));

        // the identity that the dialog reported is found for this account and confirmed
        verified.set(null);
        // After 0 is written under the builder's user ID, the next query shows an AlertDialog. Its
        // positive button gives the same result.
        HeSharedPreferences.put(activity, HeSDKBuilder.getInstance().getUserId(), 0);
        helper.getVerifiedInfo(activity, callback);
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> verified.get() != null);
        assertEquals("true 1 " + age, verified.get());

        verified.set(null);
        // The third query sets the result before returning, so no wait is needed.
        helper.getVerifiedInfo(activity, callback);
        assertEquals("true 1 " + age, verified.get());
    }

    @Test
    public void aNameTheServerRefusesOrAClosedDialogIsUnverified() {
        NameVarifyDialog dialog = askAndAwaitTheDialog();
        ((EditText) dialog.findViewById(R.id.he_verify_et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.he_verify_et_id)).setText("110105199003071238");
        dialog.findViewById(R.id.he_verify_btn_confirm).performClick();
        TestApp.await(() -> verified.get() != null);
        assertEquals("false 0 0", verified.get());

        verified.set(null);
        askAndAwaitTheDialog().findViewById(R.id.he_verify_btn_close).performClick();
        assertEquals("false 0 0", verified.get());
    }
}
