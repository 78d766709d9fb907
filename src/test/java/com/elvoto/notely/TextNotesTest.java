package com.elvoto.notely;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextNotesTest {

    private static Activity tapRow(Activity main, int position) throws Exception {
        ListView list = main.findViewById(R.id.noteViewMain);
        list.performItemClick(null, position, position);
        return Launcher.next(main);
    }

    private static Activity tap(Activity activity, String word) throws Exception {
        Launcher.button(activity, word).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Launcher.next(activity);
    }

    private static HashSet<String> storedTags() throws Exception {
        return HandleSharedPrefs.readSerializableSet("hashtags", Stored.app());
    }

    @Test
    public void addedNoteIsListedFirstWithTodaysDateAndItsTags() throws Exception {
        Stored.text("Older note");
        Activity main = Launcher.start();
        Launcher.button(main, "+").performClick();
        Activity write = tap(main, "Add text");
        ((EditText) write.findViewById(R.id.getTextNote)).setText("Buy milk #shop at the #market");

        Activity back = tap(write, "Save");

        List<String> rows = Launcher.rows(back);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("Buy milk #shop at the #market  \\| \\d{4}/\\d\\d/\\d\\d - \\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("#market", "#shop"), sorted(Launcher.rows(tap(back, "Tags"))));
    }

    @Test
    public void openedNoteIsEditedInPlaceAndItsTagsFollowTheText() throws Exception {
        Stored.text("Old #first");
        Stored.text("New #second");
        Activity show = tapRow(Launcher.start(), 0);
        EditText text = show.findViewById(R.id.editTextNote);
        assertEquals("New #second", text.getText().toString());

        text.setText("Newer #third");
        Activity back = tap(show, "Save");

        assertEquals(Arrays.asList("Newer #third  | " + Stored.DATE, "Old #first  | " + Stored.DATE), Launcher.rows(back));
        assertEquals(new HashSet<>(Arrays.asList("first", "third")), storedTags());
    }

    @Test
    public void deletedNoteLeavesTheListAndItsOwnTags() throws Exception {
        Stored.text("Keep #both");
        Stored.text("Drop #both #gone");
        Stored.text("Top");

        Activity back = tap(tapRow(Launcher.start(), 1), "Delete");

        assertEquals(Arrays.asList("Top  | " + Stored.DATE, "Keep #both  | " + Stored.DATE), Launcher.rows(back));
        assertEquals(new HashSet<>(Arrays.asList("both")), storedTags());
    }

    @Test
    public void previewShowsWholeWordsUpToAbout200CharactersThenEllipsis() throws Exception {
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            longText.append("word").append(i).append(' ');
        }
        Stored.text(longText.toString());
        Stored.text("Short line\nsecond line");

        List<String> rows = Launcher.rows(Launcher.start());

        assertEquals("Short line \nsecond line  | " + Stored.DATE, rows.get(0));
        String preview = rows.get(1).substring(0, rows.get(1).indexOf(" | "));
        assertTrue(preview, preview.endsWith("word29 ..."));
        assertTrue(longText.toString().startsWith(preview.substring(0, preview.length() - 3)));
    }

    private static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }
}
