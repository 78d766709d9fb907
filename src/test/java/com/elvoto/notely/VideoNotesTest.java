/*
 * Tests of video notes: capturing a video through a camera app, and the dialog that plays, edits,
 * deletes and shares a listed video. installCamera registers a fake activity for
 * ACTION_VIDEO_CAPTURE in Robolectric's package manager, addVideo opens the add menu with all
 * permissions granted, and answer hands the camera's result back to main. Rows list text, then
 * audio, then video notes.
 */
package com.elvoto.notely;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.SearchView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoNotesTest {

    /**
     * The Uri the fake camera returns as its result data.
     */
    private static final Uri CAPTURED = Uri.parse("content://media/external/video/media/7");

    /** A camera app on the device, played through Robolectric's package manager. */
    private static void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packages = shadowOf(Stored.app().getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        // Android only resolves an implicit intent started by an activity to filters carrying
        // CATEGORY_DEFAULT.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);
    }

    /** Taps add video on a main screen that lists a text and an audio note. */
    private static Activity addVideo() throws Exception {
        // FileProvider keeps the storage root it first saw, while each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The untagged audio note shows as a.wav, with no bar or tags.
        Stored.text("t");
        Stored.audio("a", "/sdcard/a.mp3");
        shadowOf(Stored.app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        Activity main = Launcher.start();
        Screen.tap(main, "+");
        Screen.tap(main, "Add video");
        return main;
    }

    /** The camera app answers the capture that main sent. */
    private static void answer(Activity main, int result) {
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        // The capture intent must carry an EXTRA_OUTPUT Uri before a result is sent back with
        // CAPTURED as its data.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, sent.intent.getAction());
        assertNotNull(sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(sent.intent, result, new Intent().setData(CAPTURED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text and audio notes, then the videos Newest (index 0) and Oldest (index 1); Oldest tapped. */
    private static Activity openOldestVideo() throws Exception {
        // Newest is stored last, so it is video index 0, and with one text and one audio row
        // ahead, row 3 is Oldest.
        Stored.video("Oldest", "content://media/video/1", "o");
        Stored.video("Newest", "content://media/video/2", "n");
        Stored.audio("a", "/sdcard/a.mp3");
        Stored.text("t");
        Activity main = Launcher.start();
        Screen.tapRow(main, 3);
        return main;
    }

    @Test
    public void capturedVideoIsSavedAndListedAfterTextAndAudio() throws Exception {
        installCamera();
        Activity main = addVideo();
        answer(main, Activity.RESULT_OK);

        VideoView preview = Screen.dialog().findViewById(R.id.mVideoView);
        // The dialog previews the Uri the camera returned.
        assertEquals(CAPTURED.toString(), shadowOf(preview).getVideoURIString());
        Screen.type(R.id.getVideoName, "Trip");
        Screen.type(R.id.getVideoTags, "#beach #sun");
        Screen.press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("t  | " + Stored.DATE, "a.wav", "Trip.mp4 | #beach #sun "), Screen.rows(main));
        // The saved filename is the returned Uri as text.
        assertEquals(CAPTURED.toString(), ((VideoNote) Stored.list("video_note_list").get(0)).getFilename());
    }

    @Test
    public void cameraGetsThePreparedFileWhichIsSavedWhenNoIntentComesBack() throws Exception {
        installCamera();
        Activity main = addVideo();
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        Uri output = sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Querying the EXTRA_OUTPUT Uri gives, in its first column, the name of the file prepared
        // in external storage, the first file listed there.
        try (Cursor file = main.getContentResolver().query(output, null, null, null, null)) {
            file.moveToFirst();
            assertEquals(Environment.getExternalStorageDirectory().listFiles()[0].getName(), file.getString(0));
        }

        // With no result intent, the preview and the saved note fall back to the EXTRA_OUTPUT Uri.
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(output.toString(), shadowOf((VideoView) Screen.dialog().findViewById(R.id.mVideoView)).getVideoURIString());
        Screen.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(output.toString(), ((VideoNote) Stored.list("video_note_list").get(0)).getFilename());
    }

    @Test
    public void captureStoresNothingWhenDeletedCancelledOrWithoutCamera() throws Exception {
        Activity main = addVideo();
        // With no camera installed, nothing is started for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        installCamera();
        Screen.tap(main, "Add video");
        // A cancelled capture opens no dialog.
        answer(main, Activity.RESULT_CANCELED);
        assertNull(ShadowDialog.getLatestDialog());

        Screen.tap(main, "Add video");
        answer(main, Activity.RESULT_OK);
        // The neutral button of the naming dialog discards the capture, so nothing is stored.
        Screen.press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(Stored.list("video_note_list").isEmpty());
    }

    @Test
    public void dialogPlaysTheVideoTogglesOnTapAndSavesInPlace() throws Exception {
        Activity main = openOldestVideo();
        assertEquals("Oldest", Screen.text(R.id.showName));
        assertEquals("#o ", Screen.text(R.id.showTags));
        VideoView video = Screen.dialog().findViewById(R.id.showVideo);
        ShadowVideoView shown = shadowOf(video);
        assertEquals("content://media/video/1", shown.getVideoURIString());
        // The dialog starts playing as soon as it opens.
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());

        // Each ACTION_UP touch switches between pause and start.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(ShadowVideoView.PAUSE, shown.getCurrentVideoState());
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());

        Screen.type(R.id.showName, "Renamed");
        Screen.type(R.id.showTags, "#x #y");
        Screen.press(DialogInterface.BUTTON_POSITIVE);

        // Renamed keeps Oldest's place after Newest, so saving edits in place.
        assertEquals(Arrays.asList("Newest.mp4 | #n ", "Renamed.mp4 | #x #y "), Screen.rows(main).subList(2, 4));
    }

    @Test
    public void dialogDeletesTheTappedVideo() throws Exception {
        Activity main = openOldestVideo();

        // The neutral button deletes the tapped Oldest.
        Screen.press(DialogInterface.BUTTON_NEUTRAL);

        assertEquals(Arrays.asList("t  | " + Stored.DATE, "a.wav", "Newest.mp4 | #n "), Screen.rows(main));

        ((SearchView) main.findViewById(R.id.search)).setQuery("n", true);
        // Under the query n, Newest, whose tag is n, is row 0, and deleting it from this filtered
        // row empties video_note_list.
        Screen.tapRow(main, 0);
        Screen.press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(Stored.list("video_note_list").isEmpty());
    }

    @Test
    public void dialogSharesTheVideoThroughAChooser() throws Exception {
        Activity main = openOldestVideo();

        // The negative button shares the note: a chooser wraps an ACTION_SEND of type video/mp4
        // whose stream is Oldest's Uri.
        Screen.press(DialogInterface.BUTTON_NEGATIVE);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        assertEquals(Uri.parse("content://media/video/1"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
