package com.elvoto.notely;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Each note type is kept as one serialized list under its own key, newest first. Every change
 * rewrites the whole list and then rebuilds the shared hashtag set.
 */
public class HandlePersistance {

    /**
     * Add a new text-note to persistance and reverse the order to get the most recent one on top
     * @param note
     * @param c
     */
    public static void addTextNote(Note note,Context c){
        try{
            // This first read only decides whether to append to an existing list or start a new
            // one. The list is then read again.
            if(HandleSharedPrefs.readSerializable("text_note_list",c) != null){
                ArrayList<Note> list = HandleSharedPrefs.readSerializable("text_note_list",c);
                // Reverse, add, reverse puts the new note at index 0: [B, A] becomes [A, B], then
                // [A, B, C], then [C, B, A].
                Collections.reverse(list);  // necessary
                list.add(note);
                Collections.reverse(list);  // to get the new entry on top
                HandleSharedPrefs.writeSerializable(list,"text_note_list");
                refreshHashSet(c);
            }else{
                ArrayList<Note> list = new ArrayList<Note>();
                list.add(note);
                HandleSharedPrefs.writeSerializable(list,"text_note_list");
                refreshHashSet(c);
            }
        }catch (Exception e){

        }
    }

    /**
     * Deletes the desired text-note from persistance
     * @param pos
     * @param c
     */
    public static void deleteTextNote(int pos, Context c){
        try{
            ArrayList<Note> list = HandleSharedPrefs.readSerializable("text_note_list",c);
            // pos must be a valid list index. If it is out of range, the exception is swallowed
            // and nothing is written.
            list.remove(pos);
            HandleSharedPrefs.writeSerializable(list,"text_note_list");
            refreshHashSet(c);
        }catch (Exception e){

        }
    }

    /**
     * Update a text-note in persistance. The position is needed as well as the original note from which
     * we take the metadata.
     * @param note
     * @param adapterPos
     * @param c
     * @param newNote
     */
    public static void updateTextNote(Note note,int adapterPos, Context c, String newNote){
        try{
            ArrayList<Note> list = HandleSharedPrefs.readSerializable("text_note_list",c);
            // The edited note is stored back at adapterPos, so it keeps its place in the
            // newest-first list.
            ((TextNote)note).setNote(newNote);
            list.set(adapterPos,note);

            HandleSharedPrefs.writeSerializable(list,"text_note_list");

            refreshHashSet(c);
        }catch (Exception e){

        }
    }

    /**
     * Refresh the set of all hashtags used by text, audio and video notes in persistance
     * @param c
     */
    private static void refreshHashSet(Context c){
        try {
            // Keys that are absent read back as empty lists, so all three loops run even when no
            // note of a type exists yet.
            ArrayList<Note> textNotes = HandleSharedPrefs.readSerializable("text_note_list",c);
            ArrayList<Note> audioNotes = HandleSharedPrefs.readSerializable("audio_note_list",c);
            ArrayList<Note> videoNotes = HandleSharedPrefs.readSerializable("video_note_list",c);

            // A tag used by several notes ends up as one entry, and order is not kept.
            HashSet<String> hashSet = new HashSet<String>();
            // The casts assume each key holds only its own note type. A mismatch throws, and the
            // hashtag set is not rewritten.
            for(Note n : textNotes){
                for(String s : ((TextNote)n).getHashtags()){
                    hashSet.add(s);
                }
            }

            for(Note n : audioNotes){
                for(String s : ((AudioNote)n).getHashtags()){
                    hashSet.add(s);
                }
            }

            for(Note n : videoNotes){
                for(String s : ((VideoNote)n).getTags()){
                    hashSet.add(s);
                }
            }


            // Writes through the preferences instance that the reads above set up.
            HandleSharedPrefs.writeSerializableSet(hashSet,"hashtags");

        }catch (Exception e){

        }
    }

    /**
     * Add an AudioNote to persitance. 2 Cases, the first audio is recorded or there already is a list
     * to which we append the new one
     * @param note
     * @param c
     */
    public static void addAudioNote(Note note,Context c){
        try{
            if(HandleSharedPrefs.readSerializable("audio_note_list",c) != null){
                ArrayList<Note> list = HandleSharedPrefs.readSerializable("audio_note_list",c);
                Collections.reverse(list);  // necessary
                list.add(note);
                Collections.reverse(list);  // to get the new entry on top
                HandleSharedPrefs.writeSerializable(list,"audio_note_list");
                refreshHashSet(c);
            }else{
                ArrayList<Note> list = new ArrayList<Note>();
                list.add(note);
                HandleSharedPrefs.writeSerializable(list,"audio_note_list");
                refreshHashSet(c);
            }
        }catch (Exception e){

        }
    }

    /**
     * Deletes the desired audio-note from persistance
     * @param pos
     * @param c
     */
    public static void deleteAudioNote(int pos, Context c){
        try{
            ArrayList<Note> list = HandleSharedPrefs.readSerializable("audio_note_list",c);
            list.remove(pos);
            HandleSharedPrefs.writeSerializable(list,"audio_note_list");
            refreshHashSet(c);
        }catch (Exception e){

        }
    }

    public static void deleteVideoNote(int pos,Context c){
        try{
            ArrayList<Note> list = HandleSharedPrefs.readSerializable("video_note_list",c);
            list.remove(pos);
            HandleSharedPrefs.writeSerializable(list,"video_note_list");
            refreshHashSet(c);
        }catch (Exception e){

        }

    }

    /**
     * Update an AudioNote in persitance. Take the position from the adapter and alter its
     * NAME and HASHTAGS according to the input from the user.
     * @param adapterPos
     * @param c
     * @param newTags
     * @param newDisplayName
     */
    public static void updateAudioNote(int adapterPos, Context c ,ArrayList<String> newTags, String newDisplayName){
        try{
            ArrayList<Note> list = HandleSharedPrefs.readSerializable("audio_note_list",c);
            // The note is changed in place and stored back at the same index, so audio notes keep
            // their position.
            AudioNote note = (AudioNote)list.get(adapterPos);
            note.setDisplayName(newDisplayName);
            note.setHashtags(newTags);

            list.set(adapterPos,note);
            HandleSharedPrefs.writeSerializable(list,"audio_note_list");
            refreshHashSet(c);
        }catch (Exception e){

        }
    }

    public static void updateVideoNote(int adapterPos, Context c ,ArrayList<String> newTags, String newDisplayName){
        try{
            ArrayList<Note> list = HandleSharedPrefs.readSerializable("video_note_list",c);
            // As with audio notes, the video note keeps its index while its name and tags change.
            VideoNote note = (VideoNote)list.get(adapterPos);
            note.setDisplayName(newDisplayName);
            note.setTags(newTags);

            list.set(adapterPos,note);
            HandleSharedPrefs.writeSerializable(list,"video_note_list");
            refreshHashSet(c);
        }catch (Exception e){

        }
    }

    public static void addVideoNote(Note note,Context c){
        try {
            if(HandleSharedPrefs.readSerializable("video_note_list",c) != null){
                ArrayList<Note> list = HandleSharedPrefs.readSerializable("video_note_list",c);
                Collections.reverse(list);  // necessary
                list.add(note);
                Collections.reverse(list);  // to get the new entry on top
                HandleSharedPrefs.writeSerializable(list,"video_note_list");
                refreshHashSet(c);
            }else{
                ArrayList<Note> list = new ArrayList<Note>();
                list.add(note);
                HandleSharedPrefs.writeSerializable(list,"video_note_list");
                refreshHashSet(c);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
