/*
 * Shows income details under three ranges, all, today and this month, by swapping one of three
 * fragments into a single frame as the user picks a radio button. Each fragment gets its own
 * callback that writes all three counts onto the three buttons. Whichever fragment reports last
 * sets every label. The all-range fragment is placed first; the radio listener then replaces the
 * frame's content on each selection.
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
import cn.cd100.promotionassistant.fragment.ReceiptAllFragment;
import cn.cd100.promotionassistant.fragment.ReceiptMouthFragment;
import cn.cd100.promotionassistant.fragment.ReceiptTodayFragment;

/**
 * 收入明细
 */
public class ReceiptDetailActivity extends BaseActivity {
    /**
     * The buttons double as count labels, rewritten by whichever fragment reports totals.
     */
    private RadioButton rBtn_all;
    private RadioButton rBtn_today;
    private RadioButton rBtn_mouth;
    /**
     * Created once in initView and reused for every tab switch, so each keeps its own state
     * between selections.
     */
    private ReceiptAllFragment allFragment;
    private ReceiptTodayFragment todayFragment;
    private ReceiptMouthFragment mouthFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_receipt_detail);
        initView();
    }

    private void initView() {
        View back = findViewById(R.id.title_back);
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("收入明细");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rBtn_all = findViewById(R.id.rBtn_all);
        rBtn_today = findViewById(R.id.rBtn_today);
        rBtn_mouth = findViewById(R.id.rBtn_mouth);

        allFragment = new ReceiptAllFragment();
        todayFragment = new ReceiptTodayFragment();
        mouthFragment = new ReceiptMouthFragment();

        // The three callbacks format labels identically, count then line break then range word;
        // for example totalToday=4 gives "4\n今天". They are registered before the first commit so
        // the initial load's counts are not lost.
        allFragment.setTotalReturn(new ReceiptAllFragment.TotalReturnAll() {
            @Override
            public void total(int totalAll, int totalToday, int totalMouth) {
                rBtn_all.setText(totalAll + "\n全部");
                rBtn_today.setText(totalToday + "\n今天");
                rBtn_mouth.setText(totalMouth + "\n本月");
            }
        });
        todayFragment.setTotalReturn(new ReceiptTodayFragment.TotalReturnToday() {
            @Override
            public void total(int totalAll, int totalToday, int totalMouth) {
                rBtn_all.setText(totalAll + "\n全部");
                rBtn_today.setText(totalToday + "\n今天");
                rBtn_mouth.setText(totalMouth + "\n本月");
            }
        });
        mouthFragment.setTotalReturn(new ReceiptMouthFragment.TotalReturnMouth() {
            @Override
            public void total(int totalAll, int totalToday, int totalMouth) {
                rBtn_all.setText(totalAll + "\n全部");
                rBtn_today.setText(totalToday + "\n今天");
                rBtn_mouth.setText(totalMouth + "\n本月");
            }
        });
        // Puts the all-range fragment in the frame at start-up, before any radio selection
        // changes.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, allFragment).commit();

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Only one branch can match per check change; replace removes the previously shown
                // fragment from the frame.
                if (checkedId == R.id.rBtn_all) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, allFragment).commit();
                }
                if (checkedId == R.id.rBtn_today) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, todayFragment).commit();
                }
                if (checkedId == R.id.rBtn_mouth) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, mouthFragment).commit();
                }
            }
        });
    }
}
