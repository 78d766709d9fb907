/*
 * Shows a list of tag strings, one row each, with "#" put in front of each tag when it is drawn.
 */
package com.elvoto.notely;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HashTagFeedAdapter extends ArrayAdapter<String> {

    //vars
    View view;
    private String tag;

    //methods
    public HashTagFeedAdapter(Context context, int resource, ArrayList<String> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused, and a new layout is inflated only when there is none to reuse.
        view = convertView;

        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.hashtag_item_view,null);
        }

        tag = getItem(position);

        TextView theTag = (TextView) view.findViewById(R.id.showHashTag);
        // Tags are stored without "#", so it is added back for display.
        theTag.setText("#"+tag);

        return view;
    }
}
