/*
 * Robolectric tests of audio notes driven as a user would: Stored puts notes into storage,
 * Launcher starts the app, and Screen taps buttons, list rows and dialog buttons. They cover
 * recording and saving a new audio note, deleting or discarding a recording, a recording that
 * cannot start, and the dialog that plays, edits and deletes a listed audio note. Row positions
 * count the whole main list, where text notes come first, so in mainWithTwoAudioNotes Newest is
 * row 2 and Oldest is row 3.
 */
package com.elvoto.notely;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioNotesTest {

    /**
     * The stored text note gives the main list a known first row, which the row check after saving
     * expects ahead of the new audio note.
     */
    private static Activity openRecorder() throws Exception {
        Stored.text("A text note");
        Activity main = Launcher.start();
        Screen.tap(main, "+");
        Screen.tap(main, "Add audio");
        return Screen.next(main);
    }

    /** Text notes, then the audio notes Newest (index 0) and Oldest (index 1). */
    private static Activity mainWithTwoAudioNotes() throws Exception {
        // Each add lands at index 0 of its list, as the expected rows show, so the later Newest
        // comes before Oldest and t2 before t1.
        Stored.text("t1");
        Stored.audio("Oldest", "/sdcard/b.mp3", "b");
        Stored.audio("Newest", "/sdcard/a.mp3", "a");
        Stored.text("t2");
        return Launcher.start();
    }

    @Test
    public void recordingIsSavedAsAnAudioNoteAndListed() throws Exception {
        Activity recorder = openRecorder();
        // containsAll lets the request list hold these two permissions in any order, alongside
        // others.
        assertTrue(Arrays.asList(shadowOf(recorder).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")));
        TextView feedback = recorder.findViewById(R.id.feedback);

        // The first Record tap starts recording and swaps in the inverted button background, and
        // the second stops it and restores the plain one.
        Screen.tap(recorder, "Record");
        assertEquals("recording...", feedback.getText().toString());
        assertEquals(R.drawable.background_record_button_inverted,
                shadowOf(recorder.findViewById(R.id.record).getBackground()).getCreatedFromResId());
        Screen.tap(recorder, "Record");
        assertEquals("tap to record", feedback.getText().toString());
        assertEquals(R.drawable.background_record_button,
                shadowOf(recorder.findViewById(R.id.record).getBackground()).getCreatedFromResId());

        // Stopping leaves a naming dialog, and the positive button saves what is typed into it.
        Screen.type(R.id.getNoteName, "Lecture");
        Screen.type(R.id.getTagsDialog, "#uni #week1");
        Screen.press(DialogInterface.BUTTON_POSITIVE);

        // The new note is index 0 of audio_note_list.
        AudioNote note = (AudioNote) Stored.list("audio_note_list").get(0);
        // The recorder must have inserted a MediaStore row whose DATA column is the note's
        // filename, and that file must exist in Robolectric's storage.
        ContentValues inserted = shadowOf(recorder.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(note.getFilename(), inserted.getAsString(MediaStore.Audio.Media.DATA));
        assertTrue(new File(note.getFilename()).exists());
        Activity back = Screen.next(recorder);
        // A text row is the text, two spaces, a bar and the date, and an audio row is the name
        // plus .wav, a bar, then each tag with a leading # and a trailing space.
        assertEquals(Arrays.asList("A text note  | " + Stored.DATE, "Lecture.wav | #uni #week1 "), Screen.rows(back));
        // The hashtags screen's order is not checked, so its rows are sorted first.
        Screen.tap(back, "Tags");
        assertEquals(Arrays.asList("#uni", "#week1"), Screen.sorted(Screen.rows(Screen.next(back))));
    }

    @Test
    public void deletedRecordingIsNotStoredAndDiscardReleasesTheMicAndGoesBack() throws Exception {
        Activity recorder = openRecorder();
        Screen.tap(recorder, "Record");
        Screen.tap(recorder, "Record");

        // The negative button of the naming dialog throws the recording away, so the dialog closes
        // and nothing is stored.
        Screen.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Screen.dialog().isShowing());
        assertTrue(Stored.list("audio_note_list").isEmpty());

        Screen.tap(recorder, "Record");
        // The private recorder field is read by reflection to get the live MediaRecorder, which
        // Discard must release before returning to main_note_view.
        Field recording = get_audio_note.class.getDeclaredField("recorder");
        recording.setAccessible(true);
        MediaRecorder mic = (MediaRecorder) recording.get(recorder);
        Screen.tap(recorder, "Discard");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
        assertTrue(Screen.next(recorder) instanceof main_note_view);
    }

    @Test
    public void recordingThatCannotStartLeavesTheRecorderReady() throws Exception {
        // Pointing external storage at a missing path keeps the recording from starting.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/no/such/storage"));
        Activity recorder = openRecorder();

        Screen.tap(recorder, "Record");
        Screen.tap(recorder, "Record");

        // The feedback text stays at tap to record, and since no dialog was ever made, the latest
        // dialog is null.
        assertEquals("tap to record", ((TextView) recorder.findViewById(R.id.feedback)).getText().toString());
        assertNull(Screen.dialog());
    }

    @Test
    public void dialogPlaysPausesAndStopsTheNotesFileAndClosingStopsIt() throws Exception {
        // The create listener collects every MediaPlayer in creation order, so players.get(n) is
        // the n-th player the app made.
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        DataSource file = DataSource.toDataSource(Stored.app(), Uri.parse("file:////sdcard/b.mp3"));
        DataSource other = DataSource.toDataSource(Stored.app(), Uri.parse("file:////sdcard/a.mp3"));
        // Registering a 60000 ms duration for both notes' files lets the shadow players take them
        // as data sources.
        ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(other, new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = mainWithTwoAudioNotes();

        // Row 3 is Oldest, whose single tag b shows as #b with a trailing space.
        Screen.tapRow(main, 3);
        assertEquals("Oldest", Screen.text(R.id.showAudioName));
        assertEquals("#b ", Screen.text(R.id.showAudioTags));

        // Play makes player 0 on Oldest's file, pause moves it to PAUSED, and stop ends it in END,
        // the released state.
        Screen.dialog().findViewById(R.id.playAudio).performClick();
        MediaPlayer player = players.get(0);
        assertEquals(file, shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        Screen.dialog().findViewById(R.id.pauseAudio).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        Screen.dialog().findViewById(R.id.stopAudio).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Playing again makes player 1, and closing the dialog with the negative button must
        // release it.
        Screen.dialog().findViewById(R.id.playAudio).performClick();
        Screen.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        // Row 2 is Newest, and its play button makes player 2 on Newest's own file.
        Screen.tapRow(main, 2);
        Screen.dialog().findViewById(R.id.playAudio).performClick();
        assertEquals(other, shadowOf(players.get(2)).getDataSource());
    }

    @Test
    public void dialogSavesNameAndHashWordsInPlaceAndCancelChangesNothing() throws Exception {
        Activity main = mainWithTwoAudioNotes();
        // Only words starting with # become tags, and #a-b yields a because a tag ends at the
        // first non-word character, so the expected tags are #exam and #a.
        Screen.tapRow(main, 3);
        Screen.type(R.id.showAudioName, "Exam");
        Screen.type(R.id.showAudioTags, "#exam notes #a-b");
        Screen.press(DialogInterface.BUTTON_POSITIVE);

        // The negative button on Newest's dialog drops the typed name.
        Screen.tapRow(main, 2);
        Screen.type(R.id.showAudioName, "Ignored");
        Screen.press(DialogInterface.BUTTON_NEGATIVE);

        // Exam stays in Oldest's place, after Newest, so saving edits the note in place.
        assertEquals(Arrays.asList("Newest.wav | #a ", "Exam.wav | #exam #a "), Screen.rows(main).subList(2, 4));
        // The stored note at index 1 holds the tags without #, in typed order.
        assertEquals(Arrays.asList("exam", "a"), ((AudioNote) Stored.list("audio_note_list").get(1)).getHashtags());
    }

    @Test
    public void dialogDeletesTheTappedNote() throws Exception {
        Activity main = mainWithTwoAudioNotes();
        // The neutral button deletes the tapped row 2, Newest, leaving both text rows and Oldest.
        Screen.tapRow(main, 2);

        Screen.press(DialogInterface.BUTTON_NEUTRAL);

        assertEquals(Arrays.asList("t2  | " + Stored.DATE, "t1  | " + Stored.DATE, "Oldest.wav | #b "), Screen.rows(main));

        // With the Audio filter only audio rows show, so Oldest moves to row 0, and deleting it
        // empties audio_note_list.
        Screen.tap(main, "Audio");
        Screen.tapRow(main, 0);
        Screen.press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(Stored.list("audio_note_list").isEmpty());
    }
}
