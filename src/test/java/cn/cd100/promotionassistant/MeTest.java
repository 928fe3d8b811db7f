/*
 * Robolectric tests of the account tab in MainActivity and of how screens report failures.
 * signedIn opens the given activity for a user id. withBackend runs a block while the backend
 * answers with a fixed status and body. The tests treat status 0 as an unreachable server.
 */
package cn.cd100.promotionassistant;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cd100.promotionassistant.act.LoginActivity;
import cn.cd100.promotionassistant.act.MainActivity;
import cn.cd100.promotionassistant.act.OrderTodayActivity;
import cn.cd100.promotionassistant.act.ReceiptRankingActivity;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;
import cn.cd100.promotionassistant.tools.utils.Constants;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTest {

    @Test
    public void accountShowsBalanceQrCodeAndLogsOut() throws Exception {
        MainActivity main = signedIn("u1", MainActivity.class);
        View root = main.getWindow().getDecorView();
        // The profile loads asynchronously, so the test waits for the name before it reads the
        // phone number and the balance.
        waitFor(() -> text(root, R.id.tv_name).equals("张三"));
        assertEquals("13800000001", text(root, R.id.tv_tel));
        assertEquals("57.73", text(root, R.id.tv_balance));

        root.findViewById(R.id.tvBtn_withDraw).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.ll_code).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        // The code dialog's content view holds a layout whose first child is the QR image, so this
        // cast chain depends on that layout.
        ImageView qr = (ImageView) ((ViewGroup) ((ViewGroup) code.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap is read as 600x600 pixels and decoded with ZXing, to check that the code
        // carries the phone number.
        int[] pixels = new int[600 * 600];
        bitmap.getPixels(pixels, 0, 600, 0, 0, 600, 600);
        assertEquals("13800000001", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(600, 600, pixels)))).getText());
        code.dismiss();

        root.findViewById(R.id.ll_exit).performClick();
        // Confirming logout clears the stored user id, keeps the number, opens LoginActivity and
        // finishes MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SharedPrefHelp.getUserId(main));
        assertEquals("13800000001", SharedPrefHelp.getUserNo(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void httpErrorsShowTheScreensMessageAndStopTheSpinner() throws IOException {
        // Every request gets HTTP 500, so each screen shows its own error text, which
        // Constants.getErrorMsg builds from the name of the action.
        withBackend(500, null, () -> {
            MainActivity main = signedIn("u1", MainActivity.class);
            SwipeRefreshLayout[] swipes = new SwipeRefreshLayout[2];
            ViewGroup pager = main.findViewById(R.id.container);
            waitForToast(Constants.getErrorMsg("查询用户信息"));
            // Both pager pages are pulled down, and each spinner starts. The toast is reset before
            // each pull so that the wait after the loop needs a fresh error toast, and both
            // spinners must stop once their requests fail.
            for (int i = 0; i < 2; i++) {
                swipes[i] = pager.getChildAt(i).findViewById(R.id.swipeRefreshLayout);
                ShadowToast.reset();
                pullDown(swipes[i]);
                assertTrue(swipes[i].isRefreshing());
            }
            waitFor(() -> !swipes[0].isRefreshing() && !swipes[1].isRefreshing());
            waitForToast(Constants.getErrorMsg("查询用户信息"));

            // OrderTodayActivity reports its failure under its own action name.
            signedIn("u1", OrderTodayActivity.class);
            waitForToast(Constants.getErrorMsg("查询订单失败"));
        });
    }

    @Test
    public void businessErrorsShowTheServersMessage() {
        // The backend answers user u9 with a business error, and both screens show that error's
        // message unchanged.
        signedIn("u9", MainActivity.class);
        waitForToast("用户不存在");
        // The reset makes the second wait need a new toast rather than the one from the first
        // screen.
        ShadowToast.reset();
        signedIn("u9", OrderTodayActivity.class);
        waitForToast("用户不存在");
    }

    @Test
    public void unreachableServerShowsTheTimeoutNotice() throws IOException {
        withBackend(0, null, () -> {
            // With no server answering, ReceiptRankingActivity shows the timeout notice.
            Robolectric.setupActivity(ReceiptRankingActivity.class);
            waitForToast("连接超时，请检查网络连接");
        });
    }
}
