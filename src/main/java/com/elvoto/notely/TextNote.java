package com.elvoto.notely;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A written note. Its hashtags are not stored: they are read from the text, so they always follow
 * the current text.
 */
public class TextNote extends Note {

    //vars
    private String note;
    private String date;

    //methods
    public TextNote(String note, String date){
        this.note = note;
        this.date = date;
    }

    public String getNote(){
        return this.note;
    }

    public void setNote(String note){
        this.note = note;
    }

    public String getDate(){
        return this.date;
    }

    /**
     * Tags of the text, without the leading '#'. "#a-b" yields "a".
     */
    public ArrayList<String> getHashtags(){
        ArrayList<String> ht = new ArrayList<>();
        Matcher m = Pattern.compile("(#\\w+)").matcher(this.note);
        while (m.find()) {
            ht.add(m.group(1).substring(1));
        }
        return ht;
    }
}
