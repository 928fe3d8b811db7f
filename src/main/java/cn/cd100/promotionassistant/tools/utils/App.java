/*
 * Stores the application context in a static field during onCreate so helpers such as ToastUtil
 * can reach it. Also holds a shared list of open activities that exitClient closes before it kills
 * the process.
 */
package cn.cd100.promotionassistant.tools.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记录打开的界面以便退出
 */
public class App extends Application {

    public static List<Activity> activityList = new ArrayList<>();

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    //关闭所有界面并结束进程
    public static void exitClient() {
        // Loops over a copy so the loop is not disturbed if activityList changes while activities
        // finish.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
        // Ends the whole process right after the finish requests, so nothing queued on the main
        // thread after this point runs.
        Process.killProcess(Process.myPid());
    }
}
