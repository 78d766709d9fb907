/*
 * Tests of text notes from the user's side: writing a new one, opening one to edit or delete it,
 * and how long or multi-line text is previewed in the main list. Stored tags are read from the
 * hashtags set in shared preferences.
 */
package com.elvoto.notely;

import android.app.Activity;
import android.widget.EditText;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextNotesTest {

    /**
     * Taps a row of a freshly launched main list and starts the note screen it asked for.
     */
    private static Activity openRow(int position) throws Exception {
        Activity main = Launcher.start();
        Screen.tapRow(main, position);
        return Screen.next(main);
    }

    private static HashSet<String> storedTags() throws Exception {
        return HandleSharedPrefs.readSerializableSet("hashtags", Stored.app());
    }

    @Test
    public void addedNoteIsListedFirstWithTodaysDateAndItsTags() throws Exception {
        // The new note lands at row 0 above the older one, and since its date is the current time,
        // only the format yyyy/MM/dd - HH:mm is matched.
        Stored.text("Older note");
        Activity main = Launcher.start();
        Screen.tap(main, "+");
        Screen.tap(main, "Add text");
        Activity write = Screen.next(main);
        ((EditText) write.findViewById(R.id.getTextNote)).setText("Buy milk #shop at the #market");

        Screen.tap(write, "Save");
        Activity back = Screen.next(write);

        List<String> rows = Screen.rows(back);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("Buy milk #shop at the #market  \\| \\d{4}/\\d\\d/\\d\\d - \\d\\d:\\d\\d"));
        Screen.tap(back, "Tags");
        assertEquals(Arrays.asList("#market", "#shop"), Screen.sorted(Screen.rows(Screen.next(back))));
    }

    @Test
    public void openedNoteIsEditedInPlaceAndItsTagsFollowTheText() throws Exception {
        Stored.text("Old #first");
        Stored.text("New #second");
        // Row 0 is New #second, the note stored last.
        Activity show = openRow(0);
        EditText text = show.findViewById(R.id.editTextNote);
        assertEquals("New #second", text.getText().toString());

        text.setText("Newer #third");
        Screen.tap(show, "Save");

        // The edited note keeps row 0, and the stored tags drop second and gain third.
        assertEquals(Arrays.asList("Newer #third  | " + Stored.DATE, "Old #first  | " + Stored.DATE), Screen.rows(Screen.next(show)));
        assertEquals(new HashSet<>(Arrays.asList("first", "third")), storedTags());

        // Under the query old, filtered row 0 opens Old #first, which is index 1 of the stored
        // list, so the note opened follows the stored order and not the shown row.
        Activity searched = Launcher.start();
        ((SearchView) searched.findViewById(R.id.search)).setQuery("old", true);
        Screen.tapRow(searched, 0);
        assertEquals("Old #first", ((EditText) Screen.next(searched).findViewById(R.id.editTextNote)).getText().toString());
    }

    @Test
    public void deletedNoteLeavesTheListAndItsOwnTags() throws Exception {
        // Drop is row 1, between Top and Keep.
        Stored.text("Keep #both");
        Stored.text("Drop #both #gone");
        Stored.text("Top");
        Activity show = openRow(1);

        Screen.tap(show, "Delete");

        assertEquals(Arrays.asList("Top  | " + Stored.DATE, "Keep #both  | " + Stored.DATE), Screen.rows(Screen.next(show)));
        // Deleting Drop removes gone, but both stays because Keep still uses it.
        assertEquals(new HashSet<>(Arrays.asList("both")), storedTags());
    }

    @Test
    public void previewShowsWholeWordsUpToAbout200CharactersThenEllipsis() throws Exception {
        // The text is word0 to word49, each with a trailing space: word0 to word9 take 60
        // characters and word10 to word29 take 140, so the 200 characters end right after word29.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            longText.append("word").append(i).append(' ');
        }
        Stored.text(longText.toString());
        Stored.text("Short line\nsecond line");

        List<String> rows = Screen.rows(Launcher.start());

        // The line break is kept in the preview, with a space put before it.
        assertEquals("Short line \nsecond line  | " + Stored.DATE, rows.get(0));
        String preview = rows.get(1).substring(0, rows.get(1).indexOf(" | "));
        // The preview stops after word29 and its space, then adds the three dots.
        assertTrue(preview, preview.endsWith("word29 ..."));
        // Dropping the three dots leaves a prefix of the stored text.
        assertTrue(longText.toString().startsWith(preview.substring(0, preview.length() - 3)));
    }
}
