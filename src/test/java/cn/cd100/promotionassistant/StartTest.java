package cn.cd100.promotionassistant;

import android.widget.ImageView;

import cn.cd100.promotionassistant.act.LoginActivity;
import cn.cd100.promotionassistant.act.MainActivity;
import cn.cd100.promotionassistant.act.SplashActivity;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void withoutSavedUserSplashOpensLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitForStart(splash, LoginActivity.class);
    }

    @Test
    public void withSavedUserSplashOpensMain() {
        SharedPrefHelp.saveUserId(RuntimeEnvironment.getApplication(), "u1");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitForStart(splash, MainActivity.class);
    }
}
