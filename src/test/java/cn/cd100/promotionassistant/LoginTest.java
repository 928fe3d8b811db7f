/*
 * Robolectric tests of the login screen and the main screen. Each login test builds a
 * LoginActivity, fills it and clicks login, then checks four things: what activity starts, which
 * toast shows, what SharedPrefHelp keeps and which accounts DataBaseHelper stores. The expected
 * values depend on the test backend. It answers 13800000001 with password 123456 as user u1 with 3
 * orders, and it rejects other passwords with its own message.
 */
package cn.cd100.promotionassistant;

import android.content.Intent;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.cd100.promotionassistant.act.LoginActivity;
import cn.cd100.promotionassistant.act.MainActivity;
import cn.cd100.promotionassistant.base.DataBaseHelper;
import cn.cd100.promotionassistant.mode.MianResult;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Builds a LoginActivity through its full lifecycle, fills the account field (et_checkCode)
     * and the password, sets the remember box and clicks login. It returns right after the click,
     * so callers must wait for any outcome that needs the backend themselves.
     */
    private static LoginActivity login(String user, String pwd, boolean remember) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        setText(login, R.id.et_checkCode, user);
        setText(login, R.id.et_userPwd, pwd);
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Reads the accounts through a new DataBaseHelper on the application context, so it sees the
     * rows the activity wrote. The tests read index 0 as the single or first remaining row.
     */
    private static ArrayList<DataBaseHelper.User> accounts() {
        return new DataBaseHelper(RuntimeEnvironment.getApplication()).queryUser();
    }

    @Test
    public void rightPasswordSavesTheUserAndOpensMain() {
        LoginActivity login = login("13800000001", "123456", true);
        Intent main = waitForStart(login, MainActivity.class);
        // MainActivity receives the login reply as the parcelable extra "data", which holds the
        // user id and the order count.
        MianResult.DataBean data = main.getParcelableExtra("data");
        assertEquals("u1", data.userId);
        assertEquals(3, data.orderCount);
        assertEquals("u1", SharedPrefHelp.getUserId(login));
        assertEquals("13800000001", SharedPrefHelp.getUserNo(login));
        // With remember ticked, the password is stored in the database exactly as it was typed.
        assertEquals("123456", accounts().get(0).passWord);

        // A new login screen fills both fields from the remembered account.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13800000001", text(again.getWindow().getDecorView(), R.id.et_checkCode));
        assertEquals("123456", text(again.getWindow().getDecorView(), R.id.et_userPwd));
    }

    @Test
    public void untickedRememberStoresTheAccountWithoutPassword() {
        waitForStart(login("13800000002", "123456", false), MainActivity.class);
        assertEquals("13800000002", accounts().get(0).userName);
        // Unticked, the row keeps the account name but stores an empty password, and a new login
        // screen shows an empty password field.
        assertEquals("", accounts().get(0).passWord);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("", text(again.getWindow().getDecorView(), R.id.et_userPwd));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("13800000001", "wrong", false);
        waitForToast("用户名或密码错误");
        // A failed login starts no activity and saves no account.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(accounts().isEmpty());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        // The empty-field checks show their toast during the click itself, so it can be read
        // without waiting. The server's message never appears, which shows no request was sent.
        login("", "123456", false);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000001", "", false);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("用户名或密码错误"));
    }

    @Test
    public void dropDownFillsAndDeletesStoredAccounts() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // Both accounts are stored before the screen is built, so the drop-down lists both of
        // them.
        db.insertUser("13800000001", "");
        db.insertUser("13800000002", "");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.ic_drop).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        // getView with no recycled view builds row 0 fresh. Clicking its delete icon removes that
        // account from both the adapter and the database, which leaves 13800000002 at position 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_del).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("13800000002", accounts().get(0).userName);
        assertEquals(1, accounts().size());

        // Clicking the remaining name copies it into the account field and closes the popup.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_userName).performClick();
        assertEquals("13800000002", text(login.getWindow().getDecorView(), R.id.et_checkCode));
        assertFalse(popup.isShowing());
    }

    @Test
    public void mainHasTwoTabsAndBackTwiceExits() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", tabs.getTabAt(0).getText().toString());
        assertEquals("我的", tabs.getTabAt(1).getText().toString());
        assertNotNull(tabs.getTabAt(1).getIcon());
        // The first back press only shows the exit hint. The second press, right after it, kills
        // the process, which ShadowProcess records.
        main.onBackPressed();
        assertEquals("双击退出推广助手！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
