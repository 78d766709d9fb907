/*
 * Turns each Note into its own row layout by checking the runtime type. Audio and video notes show
 * their display name with a file extension and their tags. Text notes show a preview of at most
 * about 200 characters, with hashtag words in bold and colored, plus the date.
 */
package com.elvoto.notely;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NoteFeedAdapter extends ArrayAdapter<Note>{

    //vars
    View view;
    private AudioNote audio;
    private TextNote textNote;

    //methods
    public NoteFeedAdapter(Context context, int resource, ArrayList<Note> items){
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        view = convertView;

        // Every branch inflates a new layout, because the three note types use different rows.
        Note noteIn = getItem(position);




        if(noteIn instanceof AudioNote){
            audio = (AudioNote) noteIn;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.audio_note_cutom_view,null);

            TextView note = (TextView) view.findViewById(R.id.showNameAudio);
            TextView hashtags = (TextView) view.findViewById(R.id.showTagsAudio);
            note.setText(audio.getDisplayName()+".wav");
            for(String s : audio.getHashtags()) {
                // Tags are stored without "#", so it is added back here.
                hashtags.append("#" + s + " ");
            }
            return view;
        }else if(noteIn instanceof TextNote){
            textNote = (TextNote) noteIn;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.text_note_custom_view,null);

            TextView note = (TextView) view.findViewById(R.id.showTextNote);
            TextView date = (TextView) view.findViewById(R.id.showDate);
            String text = textNote.getNote();
            // Adding a space before each line break makes split keep the break at the start of the
            // next word. For example, "hi\nyou #x" becomes the words "hi", "\nyou" and "#x".
            text  = text.replace("\n"," \n");
            String []arr = text.split(" ");

            // show at most about 200 characters, highlighting hashtags
            String out = "";
            int counter = 0;
            // The length is checked before each word is added, so the last word can push the text
            // past 200. For example, 195 characters plus a 10-character word gives 205.
            while(out.length() < 200 && counter != arr.length) {
                String t = arr[counter] + " ";
                int start = 0;
                int end = t.length();
                Spannable word = new SpannableString(t);
                if (t.contains("#")) {
                    // When "#" is not the first character, the span starts at the first "#". For
                    // "foo#bar " the span runs from 3 to 8, trailing space included.
                    if(!(""+t.charAt(0)).equals("#")){
                        for(int i=0; i<t.length(); i++){
                        if((""+t.charAt(i)).equals("#")){
                            start = i;
                            break;
                        }
                    }
                    }
                    word.setSpan(new ForegroundColorSpan(Color.parseColor("#10948e")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    word.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                note.append(word);
                out += t;
                counter++;
            }
            // Words are left over, so the preview was cut short.
            if(counter != arr.length){
                note.append("...");
            }
            date.setText(textNote.getDate());
            return view;
        }else{
            // Any note that is neither audio nor text is treated as a VideoNote.
            VideoNote video = (VideoNote) noteIn;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.video_item_view,null);

            TextView note = (TextView) view.findViewById(R.id.showVideNoteName);
            TextView tags = (TextView) view.findViewById(R.id.showVideoNoteTags);
            note.setText(video.getDisplayName()+".mp4");
            for(String s : video.getTags()){
                tags.append("#"+s+" ");
            }
            return view;
        }

    }
}
