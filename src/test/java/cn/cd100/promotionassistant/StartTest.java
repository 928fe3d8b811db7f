/*
 * Robolectric tests of what SplashActivity does at start-up. They cover which screen it opens, the
 * update dialogs, and how it handles a missing network or server. server.setVersion sets the
 * version the backend offers, a forced flag and a release note, and the @After method resets it to
 * version 1, not forced, so that no other test sees an update.
 */
package cn.cd100.promotionassistant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import cn.cd100.promotionassistant.act.LoginActivity;
import cn.cd100.promotionassistant.act.MainActivity;
import cn.cd100.promotionassistant.act.SplashActivity;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @After
    public void noNewVersion() {
        server.setVersion("1", 0, "当前版本");
    }

    @Test
    public void withoutSavedUserSplashOpensLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitForStart(splash, LoginActivity.class);
    }

    @Test
    public void withSavedUserSplashOpensMain() {
        // A saved user id on its own makes the splash skip the login screen.
        SharedPrefHelp.saveUserId(RuntimeEnvironment.getApplication(), "u1");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitForStart(splash, MainActivity.class);
    }

    /**
     * Waits until the latest dialog is a showing AlertDialog. Then it requires the message to
     * contain the given text, and it reports the whole message when that check fails.
     */
    private static AlertDialog waitForDialog(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.contains(message));
        return dialog;
    }

    @Test
    public void newerVersionDownloadsTheApkAndOpensTheInstaller() {
        server.setVersion("2", 0, "修复若干问题");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Accepting the update downloads the apk and starts a view intent for the installer. The
        // file name carries version 2. Its length must equal target/resources.ap_, which the test
        // expects the backend to serve as the apk.
        waitForDialog("发现新的版本").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = waitForIntent(splash, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("PromotionAssistant2.apk", apk.getName());
        assertEquals(new File("target/resources.ap_").length(), apk.length());
    }

    @Test
    public void cancellingTheUpdateGoesOn() {
        server.setVersion("2", 0, "修复若干问题");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Cancelling goes on with the normal start, which here is the login screen because no user
        // is saved.
        waitForDialog("修复若干问题").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForStart(splash, LoginActivity.class);
    }

    @Test
    public void forcedUpdateOffersOnlyExit() {
        // With the forced flag set to 1, the dialog's second button is exit instead of cancel, and
        // pressing it kills the process.
        server.setVersion("3", 1, "重要更新");
        Robolectric.setupActivity(SplashActivity.class);
        Button second = waitForDialog("检测到有重大更新").getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("退出", second.getText().toString());
        second.performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutNetworkTheNoticeExits() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash shows a notice, and its confirm button exits the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.setupActivity(SplashActivity.class);
        waitForDialog("网络异常").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void unreachableServerIsTriedThreeTimesThenNoticed() throws IOException {
        // With no server answering, the splash retries three times and toasts each attempt number,
        // then shows the network notice. A toast for a fourth attempt must never appear.
        withBackend(0, null, () -> {
            Robolectric.setupActivity(SplashActivity.class);
            waitForDialog("网络异常");
            for (int i = 1; i <= 3; i++) {
                assertTrue(ShadowToast.showedToast("连接服务器失败,正在第" + i + "次尝试重新连接"));
            }
            assertTrue(!ShadowToast.showedToast("连接服务器失败,正在第4次尝试重新连接"));
        });
    }

    @Test
    public void updateCheckReportingFailureShowsItsMessageAndGoesOn() throws IOException {
        // A 200 reply with code -1 counts as a failed check. Its message is toasted and start-up
        // goes on to login.
        withBackend(200, "{\"code\":-1,\"message\":\"暂无版本信息\"}", () -> {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            waitForStart(splash, LoginActivity.class);
            assertTrue(ShadowToast.showedToast("暂无版本信息"));
        });
    }

    /**
     * Polls the started activities, keeping the last one seen in a one-element array because the
     * lambda cannot assign a local variable. getNextStartedActivity consumes each intent it
     * returns, so any intent with another action is dropped along the way.
     */
    private static Intent waitForIntent(android.app.Activity activity, String action) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null && action.equals(started[0].getAction()));
        return started[0];
    }
}
