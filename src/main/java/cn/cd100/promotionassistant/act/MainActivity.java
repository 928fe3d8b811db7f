/*
 * Hosts the main screen: two fragments in a ViewPager linked to a TabLayout, each tab with a title
 * and an icon. Back exits only on a second press within one second.
 */
package cn.cd100.promotionassistant.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.adapter.SectionsPagerAdapter;
import cn.cd100.promotionassistant.fragment.MainOneFragment;
import cn.cd100.promotionassistant.fragment.MainTwoFragment;
import cn.cd100.promotionassistant.tools.utils.App;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

public class MainActivity extends AppCompatActivity {
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the hint.
     */
    long lastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Drawable[] drawablesSelect = {
                getResources().getDrawable(R.drawable.sel_main_one),
                getResources().getDrawable(R.drawable.sel_main_two),
        };

        String[] titles = {"首页", "我的"};

        Fragment[] fragments = {
                new MainOneFragment(),
                new MainTwoFragment(),
        };

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments, titles);
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        LogUtils.w("MainActivity", "ChildCount = " + tabLayout.getChildCount());

        // Tabs exist only after setupWithViewPager builds them from the adapter, so icons are set
        // afterwards. Icon i must match fragment i and title i.
        for (int i = 0; i < drawablesSelect.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(drawablesSelect[i]);
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // For example, presses at 5000 and 5800 ms exit. Presses at 5000 and 6500 ms show the hint
        // again and move lastTime to 6500.
        if (now - lastTime <= 1000) {
            App.exitClient();
        } else {
            lastTime = now;
            ToastUtil.showToast("双击退出推广助手！");
        }
    }


}
