package com.elvoto.notely;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this machine, where Robolectric plays Android: does the Android launcher's
 * part and no more. It resolves the MAIN/LAUNCHER activity of the manifest through the package
 * manager, starts it and prints what the screen shows. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name);
        return launch(intent);
    }

    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        Activity main = start();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        System.out.println("screen: " + Screen.words(main.getWindow().getDecorView()));
        System.out.println("notes: " + Screen.rows(main).size());
        for (String row : Screen.rows(main)) {
            System.out.println(row);
        }
    }
}
