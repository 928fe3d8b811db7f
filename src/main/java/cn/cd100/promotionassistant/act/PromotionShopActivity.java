/*
 * Shows promoted shops under three ranges, all, today and this month, by swapping one of three
 * fragments into a single frame as the user picks a radio button. Each fragment is given a
 * callback reporting all three counts. Every callback routes to reSetTotal, so whichever fragment
 * loads refreshes all three button labels together. The all-range fragment is placed first, before
 * any selection change.
 */
package cn.cd100.promotionassistant.act;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.base.BaseActivity;
import cn.cd100.promotionassistant.fragment.ProShopAllFragment;
import cn.cd100.promotionassistant.fragment.ProShopMouthFragment;
import cn.cd100.promotionassistant.fragment.ProShopTodayFragment;

/**
 * 推广的门店
 */
public class PromotionShopActivity extends BaseActivity {

    private RadioButton rBtn_all;
    private RadioButton rBtn_today;
    private RadioButton rBtn_mouth;
    /**
     * The three fragments are built once and reused on every tab switch rather than recreated.
     */
    private ProShopAllFragment proShopAllFragment;
    private ProShopTodayFragment proShopTodayFragment;
    private ProShopMouthFragment proShopMouthFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_promotion_shop);
        initView();
    }

    private void initView() {
        View back = findViewById(R.id.title_back);
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("推广的门店");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rBtn_all = findViewById(R.id.rBtn_all);
        rBtn_today = findViewById(R.id.rBtn_today);
        rBtn_mouth = findViewById(R.id.rBtn_mouth);

        proShopAllFragment = new ProShopAllFragment();
        // Callbacks are set before any fragment is attached, so counts from the first load already
        // reach the buttons.
        proShopAllFragment.setTotalReturn(new ProShopAllFragment.ProShopAllReturn() {
            @Override
            public void total(int all, int today, int mouth) {
                reSetTotal(all, today, mouth);
            }
        });
        proShopTodayFragment = new ProShopTodayFragment();
        proShopTodayFragment.setTotalReturn(new ProShopTodayFragment.ProShopTodayReturn() {
            @Override
            public void total(int all, int today, int mouth) {
                reSetTotal(all, today, mouth);
            }
        });
        proShopMouthFragment = new ProShopMouthFragment();
        proShopMouthFragment.setTotalReturn(new ProShopMouthFragment.ProShopMouthReturn() {
            @Override
            public void total(int all, int today, int mouth) {
                reSetTotal(all, today, mouth);
            }
        });
        // Puts the all-range list in the frame at start-up, before the radio listener exists.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, proShopAllFragment).commit();

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Each check change runs one replace, which swaps the frame's current fragment for
                // the chosen one; the three ids differ, so at most one branch matches.
                if (checkedId == R.id.rBtn_all) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, proShopAllFragment).commit();
                }
                if (checkedId == R.id.rBtn_today) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, proShopTodayFragment).commit();
                }
                if (checkedId == R.id.rBtn_mouth) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, proShopMouthFragment).commit();
                }
            }
        });
    }

    /**
     * Writes the count, a line break, then the range word on each button; for example all=12,
     * today=2, mouth=5 gives "12\n全部", "2\n今天" and "5\n本月".
     */
    private void reSetTotal(int all, int today, int mouth) {
        rBtn_all.setText(all + "\n全部");
        rBtn_today.setText(today + "\n今天");
        rBtn_mouth.setText(mouth + "\n本月");
    }
}
