package com.elvoto.notely;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What a user sees and taps on a screen started from the launcher. */
final class Screen {

    /** Starts the activity that {@code from} last asked for, as Android does. */
    static Activity next(Activity from) throws Exception {
        return Launcher.launch(shadowOf(from).getNextStartedActivity());
    }

    /** Taps the shown button with this word and lets the screen react. */
    static void tap(Activity activity, String word) {
        button(activity, word).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the screen's list. */
    static void tapRow(Activity activity, int position) {
        list(activity).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The text of a field of the shown dialog. */
    static String text(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void type(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    /** The rows of the screen's list, each as the words it shows. */
    static List<String> rows(Activity activity) {
        ListView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(words(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static ListView list(Activity activity) {
        ListView list = null;
        for (View v : shown(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            list = v instanceof ListView ? (ListView) v : list;
        }
        return list;
    }

    /** The shown button whose word is {@code word}, or null. */
    static Button button(Activity activity, String word) {
        for (View v : shown(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(word)) {
                return (Button) v;
            }
        }
        return null;
    }

    /** The texts that a view shows, buttons in brackets. */
    static String words(View root) {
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
}
