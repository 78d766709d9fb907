/*
 * Holds one recorded audio note as a serializable Note: its file path, date text, display name and
 * hashtag list; the constructor sets all but the display name, which stays null until
 * setDisplayName is called.
 */
package com.elvoto.notely;

import java.util.ArrayList;

public class AudioNote extends Note {

    //vars
    private String displayName;
    private String filename;
    private String date;
    /**
     * Stored and returned as the same list object, so changes a caller makes to it show up in this
     * note.
     */
    private ArrayList<String> hashtags;

    //methods
    public String getDate(){
        return this.date;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public AudioNote(String filename, String date, ArrayList<String> hashtags){
        this.filename  = filename;
        this.date = date;
        this.hashtags = hashtags;
    }

    public String getFilename(){
        return this.filename;
    }

    public ArrayList<String> getHashtags(){
        return this.hashtags;
    }

    public void setHashtags(ArrayList<String> hashtags){
        this.hashtags = hashtags;
    }
}
