package com.elvoto.notely;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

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

    /** Starts the activity that {@code from} last asked for, as Android does. */
    public static Activity next(Activity from) throws Exception {
        return launch(shadowOf(from).getNextStartedActivity());
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of the screen's list, each as the words it shows. */
    public static List<String> rows(Activity activity) {
        ListView list = null;
        for (View v : shown(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            list = v instanceof ListView ? (ListView) v : list;
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(words(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The shown button whose word is {@code word}, or null. */
    public static Button button(Activity activity, String word) {
        for (View v : shown(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(word)) {
                return (Button) v;
            }
        }
        return null;
    }

    /** The texts that a view shows, buttons in brackets. */
    public static String words(View root) {
        List<String> words = new ArrayList<>();
        for (View v : shown(root, new ArrayList<View>())) {
            if (v instanceof TextView && ((TextView) v).length() > 0) {
                String text = ((TextView) v).getText().toString();
                words.add(v instanceof Button ? "[" + text + "]" : text);
            }
        }
        return String.join(" | ", words);
    }

    private static List<View> shown(View view, List<View> out) {
        if (view.getVisibility() == View.VISIBLE) {
            out.add(view);
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    @Test
    public void run() throws Exception {
        Activity main = start();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        System.out.println("screen: " + words(main.getWindow().getDecorView()));
        System.out.println("notes: " + rows(main).size());
        for (String row : rows(main)) {
            System.out.println(row);
        }
    }
}
