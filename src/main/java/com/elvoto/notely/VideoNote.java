package com.elvoto.notely;

import java.util.ArrayList;

/**
 * A recorded video. filename holds the video's Uri as text; tags stay empty until setTags is called.
 */
public class VideoNote extends Note {

    //vars
    private String filename;
    private String displayName;
    private String date;
    private ArrayList<String> tags = new ArrayList<>();

    //methods
    public VideoNote(String filename, String displayName, String date){
        this.filename = filename;
        this.displayName = displayName;
        this.date = date;
    }

    public String getFilename(){
        return this.filename;
    }

    public String getDisplayName(){
        return this.displayName;
    }

    public void setDisplayName(String displayName){
        this.displayName = displayName;
    }

    public ArrayList<String> getTags(){
        return this.tags;
    }

    public void setTags(ArrayList<String> tags){
        this.tags = tags;
    }
}
