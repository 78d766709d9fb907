/*
 * Test helpers that store notes through HandlePersistance with a fixed date and read stored lists
 * back by key, so tests can set up and check storage without going through the screens.
 */
package com.elvoto.notely;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Notes stored through the app's own HandlePersistance, as its screens store them. */
final class Stored {

    /**
     * A fixed date lets expected rows spell it out.
     */
    static final String DATE = "2026/12/01 - 09:00";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void text(String text) {
        HandlePersistance.addTextNote(new TextNote(text, DATE), app());
    }

    /**
     * Tags are given without #, and Arrays.asList is fixed-size, so they go in as a new ArrayList.
     */
    static void audio(String name, String file, String... tags) {
        AudioNote note = new AudioNote(file, DATE, new ArrayList<>(Arrays.asList(tags)));
        note.setDisplayName(name);
        HandlePersistance.addAudioNote(note, app());
    }

    static void video(String name, String uri, String... tags) {
        VideoNote note = new VideoNote(uri, name, DATE);
        note.setTags(new ArrayList<>(Arrays.asList(tags)));
        HandlePersistance.addVideoNote(note, app());
    }

    /**
     * The key picks the list, such as text_note_list, audio_note_list or video_note_list.
     */
    static List<Note> list(String key) throws Exception {
        return HandleSharedPrefs.readSerializable(key, app());
    }
}
