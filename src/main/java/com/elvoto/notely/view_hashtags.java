/*
 * Lists the saved hashtags under a custom action bar and a tinted status bar. The hashtags are
 * read from shared preferences into one list that backs both the adapter and the click handler.
 * Tapping a row opens the main note view with that hashtag as the search term.
 */
package com.elvoto.notely;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;

public class view_hashtags extends AppCompatActivity {

    private ListView hashView;
    private HashTagFeedAdapter mAdapter;
    private HashSet<String> hashtagsSet;
    private ArrayList<String> hashtagsList;
    private ActionBar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_hashtags);

        initCustomActionBar();
        initNoteList();
    }

    private void initCustomActionBar() {
        actionbar = getSupportActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.hashtags_title_bar);
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionbar.setElevation(12);

        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar color only takes effect because the window now draws system bar
        // backgrounds and translucent status has been cleared.
        window.setStatusBarColor(Color.parseColor("#FF202447"));

        // The custom view sits inside the support Toolbar, and zeroing its padding and content
        // insets lets the title layout span the full bar width.
        Toolbar parent =(Toolbar) actionbar.getCustomView().getParent();
        parent.setPadding(0,0,0,0);
        parent.setContentInsetsAbsolute(0,0);
    }
    private void initNoteList() {
        hashtagsList = new ArrayList<>();
        try {
            hashtagsSet = HandleSharedPrefs.readSerializableSet("hashtags", this);
            // Rows follow the HashSet's iteration order, which is neither sorted nor insertion
            // order.
            for(String hashtag : hashtagsSet) {
                hashtagsList.add(hashtag);
            }
        }
        catch(Exception e) {             }

        hashView = (ListView) findViewById(R.id.hashTagsViewAll);
        hashView.setDividerHeight(0);
        hashView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent toMain = new Intent(view_hashtags.this, main_note_view.class);
                // position indexes the same list given to the adapter, so the row and its hashtag
                // match.
                toMain.putExtra("SEARCHFOR", hashtagsList.get(position));
                startActivity(toMain);
            }
        });

        mAdapter = new HashTagFeedAdapter(this, R.layout.hashtag_item_view, hashtagsList);
        hashView.setAdapter(mAdapter);
    }
}
