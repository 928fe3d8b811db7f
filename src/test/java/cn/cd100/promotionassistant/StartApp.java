package cn.cd100.promotionassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.promotionassistant.act.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the device would (README): builds SplashActivity, runs its looper, builds
 * each activity that it starts, and prints the screen it reached with its texts. Run with
 * mvn test -Dtest=StartApp and the backend properties; surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.setupActivity(SplashActivity.class);
        for (long quiet = 0; quiet < 8000; quiet += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName(), true,
                        getClass().getClassLoader()).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            }
        }
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
