/*
 * Robolectric tests for the home summary and the screens it opens, each run as a signed-in user
 * against the local server that AppTest starts. Each test starts an activity and waits while
 * network answers are delivered on the main looper. It then checks the texts and visibilities the
 * screen shows, reading list rows by binding them into fresh views. User u1 has income, orders,
 * shops and a rank, while u4 has none, which covers the empty and no-rank cases.
 */
package cn.cd100.promotionassistant;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.cd100.promotionassistant.act.MainActivity;
import cn.cd100.promotionassistant.act.OrderTodayActivity;
import cn.cd100.promotionassistant.act.PromotionShopActivity;
import cn.cd100.promotionassistant.act.ReceiptDetailActivity;
import cn.cd100.promotionassistant.act.ReceiptRankingActivity;
import cn.cd100.promotionassistant.mode.MianResult;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheSummaryAndOpensItsScreens() {
        MainActivity main = signedIn("u1", MainActivity.class);
        View root = main.getWindow().getDecorView();
        // Waiting on the total marks the summary as loaded. The checks that follow do not wait, so
        // they expect the other fields to be filled by then.
        waitFor(() -> text(root, R.id.tv_totalReceipt).equals("67.73"));
        assertEquals("3个门店", text(root, R.id.tv_promoteShop));
        assertEquals("2个", text(root, R.id.tv_promoteOrder));
        assertEquals("9.73元", text(root, R.id.tv_promoteReceipt));
        assertEquals("第1名", text(root, R.id.tv_receiptRanking));
        assertTrue(Double.parseDouble(text(root, R.id.tv_receiptMonth)) >= 9.73);

        // entries[i] must open screens[i]; the loop walks both arrays in step.
        int[] entries = {R.id.tvBtn_totalDetail, R.id.ll_promoteDate, R.id.ll_promoteOrderToday, R.id.ll_ranging};
        Class<?>[] screens = {ReceiptDetailActivity.class, PromotionShopActivity.class, OrderTodayActivity.class, ReceiptRankingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            root.findViewById(entries[i]).performClick();
            // Each click is checked straight after it, so getNextStartedActivity returns only the
            // intent from that click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void monthArrowShowsOnlyWhenThisMonthBeatsLastMonth() {
        // The summary arrives ready-made in the "data" extra instead of through a request. It is
        // built from JSON with this month 1 and last month 5.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("data",
                GsonHelp.toObj("{\"totalSum\":10,\"monthSum\":1,\"lastMonthSum\":5}", MianResult.DataBean.class));
        // A user id is saved before the activity is built, because the screen runs as a signed-in
        // user.
        SharedPrefHelp.saveUserId(RuntimeEnvironment.getApplication(), "u9");
        View root = Robolectric.buildActivity(MainActivity.class, login).setup().get().getWindow().getDecorView();
        // The raw double is shown as 1.0, and because 1 is below 5 the rise arrow stays hidden.
        assertEquals("1.0", text(root, R.id.tv_receiptMonth));
        assertEquals(View.GONE, root.findViewById(R.id.img_receiptMonth).getVisibility());
    }

    @Test
    public void userWithoutIncomeHasNoRank() {
        View root = signedIn("u4", MainActivity.class).getWindow().getDecorView();
        // Instead of a place number, u4's rank field reads 暂无收益, and the total shows as the raw
        // 0.0.
        waitFor(() -> text(root, R.id.tv_receiptRanking).equals("暂无收益"));
        assertEquals("0.0", text(root, R.id.tv_totalReceipt));
    }

    @Test
    public void incomeDetailListsEachPeriodWithItsCount() {
        ReceiptDetailActivity detail = signedIn("u1", ReceiptDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // Each tab label holds a count and the period name on two lines. The all-periods tab
        // reading 6 marks the list request as answered.
        waitFor(() -> text(root, R.id.rBtn_all).equals("6\n全部"));
        assertEquals("2\n今天", text(root, R.id.rBtn_today));
        // The six rows under the all-periods tab match the count on its label.
        assertEquals(6, rows(root));
        assertEquals("好味面馆", text(row(root, 0), R.id.tv_name));
        assertEquals("6.43", text(row(root, 0), R.id.tv_receipt));

        // Switching to today's tab reloads the list, so the row count is waited for rather than
        // read at once.
        root.findViewById(R.id.rBtn_today).performClick();
        waitFor(() -> rows(root) == 2);
        assertEquals("鲜果时光", text(row(root, 1), R.id.tv_name));
        // With rows present, the empty view stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void periodWithoutRecordsShowsTheEmptyView() {
        View root = signedIn("u4", ReceiptDetailActivity.class).getWindow().getDecorView();
        // With no records, the all-periods tab reads 0 and the empty view shows in place of rows.
        waitFor(() -> text(root, R.id.rBtn_all).equals("0\n全部"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void promotedShopsListTheirShopsAndDialThem() {
        PromotionShopActivity shops = signedIn("u1", PromotionShopActivity.class);
        View root = shops.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.rBtn_all).equals("3\n全部"));
        assertEquals("1\n今天", text(root, R.id.rBtn_today));
        View first = row(root, 0);
        assertEquals("好味面馆", text(first, R.id.tv_name));
        assertEquals("天河区体育西路12号", text(first, R.id.tv_address));
        assertEquals("428.50", text(first, R.id.tv_receipt));
        // The row's call button opens the dialer with the shop's phone number; it does not place a
        // call.
        first.findViewById(R.id.imgBtn_call).performClick();
        Intent dial = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02088880001", dial.getDataString());

        root.findViewById(R.id.rBtn_today).performClick();
        // Today's tab narrows the list to the single shop its label counted.
        waitFor(() -> rows(root) == 1);
    }

    @Test
    public void todaysOrdersShowTheirTotal() {
        View root = signedIn("u1", OrderTodayActivity.class).getWindow().getDecorView();
        // The total line counts today's orders: two for u1.
        waitFor(() -> text(root, R.id.tv_totalNum).equals("总计: 2条"));
        View first = row(root, 0);
        assertEquals("订单号: PA1001", text(first, R.id.tv_orderId));
        assertEquals("128.50", text(first, R.id.tv_orderPrice));
        assertEquals("6.43", text(first, R.id.tv_commission));
        assertEquals("门店: 好味面馆", text(first, R.id.tv_shopName));
        // Only the date prefix is compared, so the order's time must fall on the day the test
        // runs.
        assertTrue(text(first, R.id.tv_time).startsWith("时间: " + java.time.LocalDate.now()));

        // A second activity in the same test runs as u4, because signedIn saves the new user
        // first; this covers the no-orders case.
        Activity none = signedIn("u4", OrderTodayActivity.class);
        waitFor(() -> text(none.getWindow().getDecorView(), R.id.tv_totalNum).equals("总计: 0条"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void rankingPutsMedalsOnTheFirstThree() {
        View root = signedIn("u1", ReceiptRankingActivity.class).getWindow().getDecorView();
        // At least four rows are needed because the first four are checked one by one.
        waitFor(() -> rows(root) >= 4);
        String[] names = {"张三", "李四", "王五", "赵六"};
        String[] sums = {"67.73", "53.75", "3.00", "0.00"};
        for (int i = 0; i < 4; i++) {
            View row = row(root, i);
            assertEquals(names[i], text(row, R.id.tv_name));
            assertEquals(sums[i], text(row, R.id.tv_totalReceipt));
            // Places 1 to 3 show a medal image and hide the number; from place 4 on, the number
            // shows instead.
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.findViewById(R.id.img_ranking).getVisibility());
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_position).getVisibility());
        }
        // The shown place is 1-based: row index 3 reads 4.
        assertEquals("4", text(row(root, 3), R.id.tv_position));
    }
}
