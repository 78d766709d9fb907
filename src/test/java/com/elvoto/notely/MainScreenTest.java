/*
 * Tests of the main list screen: search, the type filter buttons, the floating add button, the
 * hashtags screen and the permission request at start. storeTwoNotesOfEachType runs before each
 * test, and ALL is the whole list in the order the screen shows it.
 */
package com.elvoto.notely;

import android.app.Activity;
import android.os.Looper;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Each type lists its newest note first: Office was stored after the Beach text, Talk after
     * Waves, and Town after Sea, while tags keep their stored case and order.
     */
    private static final List<String> ALL = Arrays.asList(
            "Office #work  | " + Stored.DATE,
            "A day at the Beach #sun  | " + Stored.DATE,
            "Talk.wav | #beaches #work ",
            "Waves.wav | #beach #Beach ",
            "Town.mp4 | #city ",
            "Sea.mp4 | #BEACH #beach ");

    @Before
    public void storeTwoNotesOfEachType() {
        Stored.text("A day at the Beach #sun");
        Stored.text("Office #work");
        // Tags differing only in case, and the longer beaches, check that a tag matches only as a
        // whole word.
        Stored.audio("Waves", "/sdcard/w.mp3", "beach", "Beach");
        Stored.audio("Talk", "/sdcard/t.mp3", "beaches", "work");
        Stored.video("Sea", "content://media/video/1", "BEACH", "beach");
        Stored.video("Town", "content://media/video/2", "city");
    }

    @Test
    public void searchMatchesTextBySubstringAndTagsWholeOnceEachAndClearingRestores() throws Exception {
        Activity main = Launcher.start();
        SearchView search = main.findViewById(R.id.search);

        // The query beach matches the Beach text by substring, ignoring case, and Waves and Sea
        // through their tag beach but not Talk with beaches; Waves and Sea show once each though
        // two of their tags could match.
        search.setQuery("beach", true);
        assertEquals(Arrays.asList(ALL.get(1), ALL.get(3), ALL.get(5)), Screen.rows(main));
        // bea is only a substring of the Beach text, and no tag equals it.
        search.setQuery("bea", true);
        assertEquals(Collections.singletonList(ALL.get(1)), Screen.rows(main));
        search.setQuery("nothing", true);
        assertTrue(Screen.rows(main).isEmpty());

        // An empty query, not even submitted, restores the full list.
        search.setQuery("", false);
        assertEquals(ALL, Screen.rows(main));
    }

    @Test
    public void filtersShowOneTypeInStoredOrderAndNeverStack() throws Exception {
        Activity main = Launcher.start();

        // Each tap shows only that type, so Audio after Text replaces the text rows instead of
        // adding to them.
        Screen.tap(main, "Text");
        assertEquals(ALL.subList(0, 2), Screen.rows(main));
        Screen.tap(main, "Audio");
        assertEquals(ALL.subList(2, 4), Screen.rows(main));
        Screen.tap(main, "Video");
        assertEquals(ALL.subList(4, 6), Screen.rows(main));
        Screen.tap(main, "All");
        assertEquals(ALL, Screen.rows(main));
    }

    @Test
    public void floatingButtonShowsThenHidesTheAddButtons() throws Exception {
        Activity main = Launcher.start();
        // Screen.button only finds visible views, so the add buttons are not there before the
        // first tap.
        assertNull(Screen.button(main, "Add text"));

        // Running the main looper for 300 ms lets the show animation finish, ending each add
        // button at scale 1.
        Screen.tap(main, "+");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (String word : Arrays.asList("Add text", "Add audio", "Add video")) {
            assertEquals(1f, Screen.button(main, word).getScaleX(), 0f);
        }

        // The second tap shrinks them back to scale 0 on both axes; they are looked up by id
        // because Screen.button would skip them once hidden.
        Screen.tap(main, "+");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int id : new int[] {R.id.addtext, R.id.addAudio, R.id.addimage}) {
            assertEquals(0f, main.findViewById(id).getScaleX(), 0f);
            assertEquals(0f, main.findViewById(id).getScaleY(), 0f);
        }
    }

    @Test
    public void hashtagsScreenListsEveryTagOnceAndATapSearchesForIt() throws Exception {
        Activity main = Launcher.start();
        Screen.tap(main, "Tags");
        Activity tags = Screen.next(main);

        List<String> shown = Screen.rows(tags);
        // Every tag shows once with its case kept, so the three beach spellings are separate rows,
        // and work, held by Office and Talk, appears once; sorting puts upper case before lower
        // case.
        assertEquals(Arrays.asList("#BEACH", "#Beach", "#beach", "#beaches", "#city", "#sun", "#work"), Screen.sorted(Screen.rows(tags)));
        // Tapping #city starts a screen whose SEARCHFOR extra is the tag without #, and that
        // screen lists only Town.
        Screen.tapRow(tags, shown.indexOf("#city"));

        Activity searching = Screen.next(tags);
        assertEquals("city", searching.getIntent().getStringExtra("SEARCHFOR"));
        assertEquals(Collections.singletonList(ALL.get(4)), Screen.rows(searching));
    }

    @Test
    public void permissionsAreRequestedOnlyWhenNotAllGranted() throws Exception {
        String[] named = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
        // The first start asks for all three permissions in this order.
        Activity first = Launcher.start();
        assertEquals(Arrays.asList(named), Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions));

        // With two of three granted, all three are still requested, and once all are granted
        // nothing is requested.
        shadowOf(Stored.app()).grantPermissions(named[0], named[1]);
        assertEquals(3, shadowOf(Launcher.start()).getLastRequestedPermission().requestedPermissions.length);

        shadowOf(Stored.app()).grantPermissions(named);
        assertNull(shadowOf(Launcher.start()).getLastRequestedPermission());
    }
}
