/*
 * Checks that a launcher start lists stored notes as text, then audio, then video rows, although
 * they were stored in the reverse order, each in its own row format.
 */
package com.elvoto.notely;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startListsStoredNotesTextThenAudioThenVideo() throws Exception {
        Stored.video("Trip", "content://media/video/1", "beach");
        Stored.audio("Lecture", "/sdcard/a.mp3", "uni");
        Stored.text("Buy milk #shop");

        assertEquals(Arrays.asList("Buy milk #shop  | " + Stored.DATE, "Lecture.wav | #uni ", "Trip.mp4 | #beach "),
                Screen.rows(Launcher.start()));
    }
}
