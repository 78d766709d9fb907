/*
 * Runs the main note screen. It merges the text, audio and video notes read from shared
 * preferences under three keys into one list field, and that list backs the adapter. From there
 * the user can search, filter by type and open any entry. A text note opens another activity with
 * its stored index. Audio and video notes open dialogs that play the media and then save edited
 * names and hashtags or delete the note through the persistence helper, after which the list is
 * rebuilt. New video notes come from a camera intent whose result is named, tagged and saved in a
 * dialog. One MediaPlayer field holds audio playback state, and one flag holds play or pause state
 * for both video dialogs.
 */
package com.elvoto.notely;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main screen that shows text, audio and video notes in one list. The full list is built as text
 * notes, then audio notes, then video notes. A tapped note is found in its stored list by its
 * stored form, so filtered and searched lists open and change the right note.
 */
public class main_note_view extends AppCompatActivity {

    private ActionBar actionbar;
    private ListView notesView;
    private NoteFeedAdapter mAdapter;

    /**
     * Whether the floating add menu is expanded. onFloatingMenu reads it to choose between the
     * close and open animations and flips it on each tap.
     */
    private boolean isOpen = false;

    /**
     * One player shared by the play, pause and stop buttons of the audio dialog. Null means
     * nothing is loaded, so the next play creates and prepares a fresh player.
     */
    private MediaPlayer mPlayer;
    /**
     * Backs the list adapter. Search and filter code clears and refills this same object so the
     * adapter sees the change on notifyDataSetChanged. initNoteList instead replaces it and builds
     * a new adapter around the new list.
     */
    private ArrayList<Note> notes;

    /**
     * Play state of the VideoView in whichever video dialog is open, read by goVideo to choose
     * between pause and start. It is set true after each start and false on pause or completion.
     */
    private boolean isVideoPlaying = false;
    private static final int PERMISSIONS_CODE = 1;

    /**
     * Checked in onActivityResult to recognise the camera result. It has the same value as
     * PERMISSIONS_CODE, but the two arrive through different callbacks.
     */
    static final int REQUEST_VIDEO_CAPTURE = 1;

    /**
     * The file the camera is asked to write, as a content URI. Saved when its result holds no URI.
     */
    private Uri videoOutput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_note_view);

        // Order matters here. initNoteList must run before the search listeners are built and
        // before the SEARCHFOR extra is handled, because both read and change notes and mAdapter.
        initCustomActionBar();

        initNoteList();

        verifyPermissions();

        SearchView searchView = (SearchView) findViewById(R.id.search);
        searchView.setQueryHint("Search anything");

        SearchView.OnQueryTextListener queryListener =
                new SearchView.OnQueryTextListener()
                {

                    // Scratch list owned by the listener and cleared at the start of every submit,
                    // so matches from an earlier query never carry over.
                    ArrayList<Note> temp = new ArrayList<Note>();

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        temp.clear();
                        // Reloads every stored note into the same list object first, so a query
                        // searches all notes and not only the results of the previous query. If a
                        // read throws, the list keeps whatever was loaded before the failure.
                        notes.clear();
                        try {
                            for (Note n : HandleSharedPrefs.readSerializable("text_note_list", main_note_view.this)) {
                                notes.add(n);
                            }
                            for (Note n : HandleSharedPrefs.readSerializable("audio_note_list", main_note_view.this)) {
                                notes.add(n);
                            }
                            for (Note n : HandleSharedPrefs.readSerializable("video_note_list", main_note_view.this)) {
                                notes.add(n);
                            }
                        }
                        catch (Exception e){
                        }

                        // Text notes match when the query is a case-insensitive substring of the
                        // body. Audio and video notes match only when a whole tag equals the
                        // query, ignoring case. For example, "meet" finds a text note reading
                        // "Team Meeting" but not an audio note tagged "meeting". Tags are stored
                        // without the '#', so the query "#work" does not match the tag "work".
                        for(Note n: notes){
                            if(n instanceof TextNote){
                                if(((TextNote) n).getNote().toUpperCase().contains(query.toUpperCase())) {
                                    temp.add(n);
                                }
                            }
                            else if(n instanceof  AudioNote){
                                // A note is added once, at its first matching tag.
                                for(String s : ((AudioNote) n).getHashtags()){
                                    if(s.toUpperCase().equals(query.toUpperCase())){
                                        temp.add(n);
                                        break;
                                    }
                                }
                            }
                            else if(n instanceof VideoNote){
                                for(String s : ((VideoNote) n).getTags()){
                                    if(s.toUpperCase().equals(query.toUpperCase())){
                                        temp.add(n);
                                        break;
                                    }
                                }
                            }
                        }

                        // Results are copied back into notes rather than assigned, because the
                        // adapter holds this list object.
                        notes.clear();
                        for(Note n : temp){
                            notes.add(n);
                        }
                        mAdapter.notifyDataSetChanged();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Only clearing the box restores the full list. Typing alone leaves the
                        // list as it is until a query is submitted.
                        if (TextUtils.isEmpty(newText)) {
                            try {
                                notes.clear();
                                for (Note n : HandleSharedPrefs.readSerializable("text_note_list", main_note_view.this)) {
                                    notes.add(n);
                                }
                                for (Note n : HandleSharedPrefs.readSerializable("audio_note_list", main_note_view.this)) {
                                    notes.add(n);
                                }
                                for (Note n : HandleSharedPrefs.readSerializable("video_note_list", main_note_view.this)) {
                                    notes.add(n);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        return true;
                    }
                };

        searchView.setOnQueryTextListener(queryListener);

        // Tapping the search widget itself reloads the complete list, in text, audio, video order.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    notes.clear();
                    for (Note n : HandleSharedPrefs.readSerializable("text_note_list", main_note_view.this)) {
                        notes.add(n);
                    }
                    for (Note n : HandleSharedPrefs.readSerializable("audio_note_list", main_note_view.this)) {
                        notes.add(n);
                    }
                    for (Note n : HandleSharedPrefs.readSerializable("video_note_list", main_note_view.this)) {
                        notes.add(n);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Another screen can open this one with a SEARCHFOR extra. The submit handler is
            // called directly, so the list is filtered while the search box itself stays empty.
            String toSearch = getIntent().getStringExtra("SEARCHFOR");
            if (toSearch != null) {
                queryListener.onQueryTextSubmit(toSearch);
            }
        }
        catch (Exception e){

        }



    }

    public void verifyPermissions(){
        // Requests all three permissions together whenever any one is missing, so the system
        // prompt may also cover ones already granted.
        int permissionWrite = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionAudio = ActivityCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO);
        int permissionCamera = ActivityCompat.checkSelfPermission(this,Manifest.permission.CAMERA);

        if(permissionWrite != PackageManager.PERMISSION_GRANTED || permissionAudio != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA},PERMISSIONS_CODE);
        }
    }

    public void onAddImageNote(View v){

        // Starts video capture. No image is taken here.
        dispatchTakeVideoIntent();
    }

    public void onAddTextNote(View v){
        Intent toGetText = new Intent(main_note_view.this,get_text_note.class);
        startActivity(toGetText);
    }

    public void onAddAudioNote(View v){
        Intent toGetAudio = new Intent(main_note_view.this,get_audio_note.class);
        startActivity(toGetAudio);
    }

    //Video note camera intent

    private File generateFile() throws IOException {
        // The file goes in the root of external storage, which is why write permission is
        // requested. createTempFile inserts generated characters between the prefix and the .mp4
        // suffix, so two calls in the same millisecond still get distinct files.
        File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        return File.createTempFile(
                "notely_video_" + System.currentTimeMillis(),
                ".mp4",
                filePath
        );
    }

    private void dispatchTakeVideoIntent(){
        try {
            File mediaFile = generateFile();
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // FileProvider turns the file into a content URI that the camera app can write to. If
            // no provider is declared under this authority, getUriForFile throws, the catch below
            // swallows it and no capture starts. The URI is kept in the field because the result
            // intent may carry none.
            videoOutput = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mediaFile);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoOutput);

            // When no app can handle video capture, nothing starts and no result comes back.
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            }
        }
        catch (Exception e){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Cancelled captures and other request codes show no dialog and save nothing.
        if(requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {

            // The dialog plays and saves the URI returned in the result intent, or else the file
            // generated before capture.
            final Uri videoUri = intent != null && intent.getData() != null ? intent.getData() : videoOutput;

            final View dialogView = getLayoutInflater().inflate(R.layout.save_video_dialog,null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog = dialog.setView(dialogView);
            // Not cancelable, so the dialog closes only through its buttons.
            dialog.setCancelable(false);

            final EditText name = (EditText) dialogView.findViewById(R.id.getVideoName);
            final EditText tags = (EditText) dialogView.findViewById(R.id.getVideoTags);
            final VideoView mVideoView = (VideoView) dialogView.findViewById(R.id.mVideoView);

            dialog.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //nothing
                }
            });

            dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only words written as #tag become tags. An empty name field still saves a
                    // note, with an empty name.
                    ArrayList<String> videoTags = extractHashtags(tags.getText().toString());
                    String videoName = name.getText().toString();
                    // The URI is stored as a string and parsed again with Uri.parse later to play
                    // or share the video. The date is the save time, not the capture time.
                    VideoNote note = new VideoNote(videoUri.toString(),videoName,getCurrentDate());
                    note.setTags(videoTags);
                    HandlePersistance.addVideoNote(note,main_note_view.this);

                    try {
                        System.out.println(HandleSharedPrefs.readSerializable("video_note_list",main_note_view.this).size());
                    }
                    catch (Exception e){

                    }
                    // Rebuilding picks up the new note and also drops any active filter or search.
                    initNoteList();
                    mAdapter.notifyDataSetChanged();
                }
            });

            // Returning true consumes every touch, and only the finger-up event toggles playback,
            // so one tap gives exactly one toggle.
            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        goVideo((VideoView)v);
                    }
                    return true;
                }
            });

            // Keeps the shared flag correct once the clip ends, so the next tap starts the clip
            // instead of pausing a finished one.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isVideoPlaying = false;
                }
            });

            mVideoView.setVideoURI(videoUri);
            dialog.show();

            // Playback starts only after the dialog is shown, so the first tap pauses it.
            mVideoView.start();
            isVideoPlaying = true;
        }
    }

    private String getCurrentDate(){
        // Gives year, month and day, then 24-hour hour and minute, in the device's default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd - HH:mm");
        return sdf.format(new Date());
    }

    private void goVideo(VideoView v){
        // Decides from the shared flag instead of asking the view, so every start, pause and
        // completion must update isVideoPlaying, as the callers here do.
        if(isVideoPlaying){
            v.pause();
            isVideoPlaying = false;
        }
        else{
            v.start();
            isVideoPlaying = true;
        }
    }

    //Eventos menu floating

    public void onFloatingMenu(View v){
        if(isOpen){
            // Closing rotates the main button back and shrinks each option to zero scale. The
            // options stay VISIBLE but draw at zero size.
            v.animate().rotation(0).setDuration(150);

            findViewById(R.id.addAudio).animate().scaleX(0f).setDuration(150);
            findViewById(R.id.addtext).animate().scaleX(0f).setDuration(150);
            findViewById(R.id.addimage).animate().scaleX(0f).setDuration(150);

            findViewById(R.id.addAudio).animate().scaleY(0f).setDuration(150);
            findViewById(R.id.addtext).animate().scaleY(0f).setDuration(200);
            findViewById(R.id.addimage).animate().scaleY(0f).setDuration(150);

            isOpen = false;
        }
        else{
            v.animate().rotation(45f).setDuration(150);

            // Scale is set to zero before the options become visible, so they grow from nothing
            // instead of flashing at full size first.
            findViewById(R.id.addAudio).setScaleX(0);
            findViewById(R.id.addtext).setScaleX(0);
            findViewById(R.id.addimage).setScaleX(0);

            findViewById(R.id.addAudio).setScaleY(0);
            findViewById(R.id.addtext).setScaleY(0);
            findViewById(R.id.addimage).setScaleY(0);

            findViewById(R.id.addAudio).setVisibility(View.VISIBLE);
            findViewById(R.id.addtext).setVisibility(View.VISIBLE);
            findViewById(R.id.addimage).setVisibility(View.VISIBLE);

            findViewById(R.id.addAudio).animate().scaleX(1f).setDuration(150);
            findViewById(R.id.addtext).animate().scaleX(1f).setDuration(150);
            findViewById(R.id.addimage).animate().scaleX(1f).setDuration(150);

            findViewById(R.id.addAudio).animate().scaleY(1f).setDuration(150);
            findViewById(R.id.addtext).animate().scaleY(1f).setDuration(150);
            findViewById(R.id.addimage).animate().scaleY(1f).setDuration(150);

            isOpen = true;
        }
    }

    //Filtros

    public void onText(View v){
        // Reloads the full list first, so switching directly from one filter to another still has
        // every note to choose from. The kept notes are then copied into the list the new adapter
        // holds.
        initNoteList();
        ArrayList<Note> filtered = new ArrayList<Note>();
        for(Note n : notes){
            if(n instanceof TextNote)
                filtered.add(n);
        }
        notes.clear();
        for(Note n : filtered){
            notes.add(n);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onAll(View v){
        // initNoteList alone gives the unfiltered view, because it rebuilds both notes and the
        // adapter.
        initNoteList();
    }

    public void onAudio(View v){
        // Same steps as onText, keeping only audio notes.
        initNoteList();
        ArrayList<Note> filtered = new ArrayList<Note>();
        for(Note n : notes){
            if(n instanceof AudioNote)
                filtered.add(n);
        }
        notes.clear();
        for(Note n : filtered){
            notes.add(n);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onVideo(View v){
        // Same steps as onText, keeping only video notes.
        initNoteList();
        ArrayList<Note> filtered = new ArrayList<Note>();
        for(Note n : notes){
            if(n instanceof VideoNote)
                filtered.add(n);
        }
        notes.clear();
        for(Note n : filtered){
            notes.add(n);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onHashtags(View v){
        Intent toH = new Intent(main_note_view.this,view_hashtags.class);
        startActivity(toH);
    }

    // Show customised action bar

    private void initCustomActionBar(){
        actionbar = getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM on its own replaces the title and home icon with the custom layout.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.view_text_note_title_bar);
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionbar.setElevation(12);

        Window window = getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and the
        // status bar is not translucent, so both flag changes come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#FF202447"));

        // The custom view sits inside a Toolbar whose default padding and content insets would
        // leave a gap. Zeroing them lets the layout fill the bar.
        Toolbar parent=(Toolbar) actionbar.getCustomView().getParent();
        parent.setPadding(0,0,0,0);
        parent.setContentInsetsAbsolute(0,0);

        // The bar is fully configured and then hidden, so none of it shows on this screen.
        actionbar.hide();

    }

    // Loads text, audio and video notes into one list

    private void initNoteList(){

        // Starts from an empty list so that if the first read throws, the adapter still gets an
        // empty list instead of null.
        notes = new ArrayList<Note>();

        try {
            // Order is text, then audio, then video. The list returned for text notes becomes
            // notes itself, and the audio and video notes are appended to it.
            notes = HandleSharedPrefs.readSerializable("text_note_list", main_note_view.this);
            for (Note n : HandleSharedPrefs.readSerializable("audio_note_list", this)) {
                notes.add(n);
            }
            for (Note n : HandleSharedPrefs.readSerializable("video_note_list", this)) {
                notes.add(n);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        notesView = (ListView) findViewById(R.id.noteViewMain);
        notesView.setDividerHeight(0);

        // Each call attaches a new click listener and adapter. The tapped note is fetched through
        // the adapter, so it is the one shown at that position, whatever filter or search is
        // active.
        notesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Note note = (Note) parent.getItemAtPosition(position);
                if(note instanceof TextNote ){
                    Intent toView = new Intent(main_note_view.this,show_text_note.class);
                    // The text note screen receives the note's index in the stored text list, not
                    // its list position. These differ whenever the list is filtered or searched.
                    toView.putExtra("POS",storedIndex("text_note_list",note));
                    startActivity(toView);
                }
                else if (note instanceof AudioNote){
                    final View dialogView = getLayoutInflater().inflate(R.layout.dialog_show_audio,null);
                    ((EditText) dialogView.findViewById(R.id.showAudioName)).setText(((AudioNote) note).getDisplayName());
                    // Tags are written back with a '#' and a trailing space, so unchanged text run
                    // through extractHashtags on save gives the same tags.
                    for(String s: ((AudioNote) note).getHashtags()){
                        ((EditText) dialogView.findViewById(R.id.showAudioTags)).append("#"+s+" ");
                    }
                    dialogView.findViewById(R.id.playAudio).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A raised elevation marks the active playback button, and the other
                            // two are lowered.
                            v.setElevation(20);
                            dialogView.findViewById(R.id.pauseAudio).setElevation(0);
                            dialogView.findViewById(R.id.stopAudio).setElevation(0);
                            playFromFile((AudioNote)note);
                        }
                    });

                    dialogView.findViewById(R.id.pauseAudio).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pause acts only while audio is playing. Tapping it otherwise changes
                            // neither the player nor the buttons.
                            if(mPlayer != null && mPlayer.isPlaying()){
                                v.setElevation(20);
                                dialogView.findViewById(R.id.playAudio).setElevation(0);
                                dialogView.findViewById(R.id.stopAudio).setElevation(0);
                                mPlayer.pause();
                            }
                        }
                    });

                    dialogView.findViewById(R.id.stopAudio).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setElevation(20);
                            dialogView.findViewById(R.id.playAudio).setElevation(0);
                            dialogView.findViewById(R.id.pauseAudio).setElevation(0);
                            stopPlaying();
                        }
                    });

                    AlertDialog.Builder dialog = new AlertDialog.Builder(main_note_view.this);
                    dialog = dialog.setView(dialogView);
                    dialog.setCancelable(false);

                    dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Every dialog button stops and releases the player first, so audio
                            // does not keep playing after the dialog closes.
                            stopPlaying();
                            try {
                                ArrayList<String> tags = extractHashtags(((EditText) dialogView.findViewById(R.id.showAudioTags)).getText().toString());
                                String name = ((EditText) dialogView.findViewById(R.id.showAudioName)).getText().toString();

                                // The stored index comes from the note as it was loaded, before
                                // any edit. The rebuild afterwards shows the change but drops any
                                // filter.
                                int pos = storedIndex("audio_note_list", note);
                                HandlePersistance.updateAudioNote(pos, main_note_view.this, tags, name);
                                initNoteList();
                            }
                            catch (Exception e){

                            }
                        }
                    }).setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopPlaying();
                            try {
                                // Deletes by stored index, then reloads so the removed note leaves
                                // the list.
                                HandlePersistance.deleteAudioNote(storedIndex("audio_note_list", note), main_note_view.this);
                                initNoteList();
                            }
                            catch (Exception e){

                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopPlaying();
                        }
                    }).show();
                }
                else{
                    final VideoNote video = (VideoNote) note;
                    final View dialogView = getLayoutInflater().inflate(R.layout.show_video_dialog,null);
                    ((EditText) dialogView.findViewById(R.id.showName)).setText(video.getDisplayName());
                    // Same tag display as the audio dialog, so unchanged tags survive a save.
                    for(String s: video.getTags()){
                        ((EditText) dialogView.findViewById(R.id.showTags)).append("#"+s+" ");
                    }
                    final VideoView mVideoView = (VideoView) dialogView.findViewById(R.id.showVideo);
                    mVideoView.setVideoURI(Uri.parse(video.getFilename()));

                    AlertDialog.Builder dialog = new AlertDialog.Builder(main_note_view.this);
                    dialog = dialog.setView(dialogView);
                    dialog.setCancelable(false);

                    dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Playback stops before the note is saved or deleted, so the view
                                // no longer holds the file while it changes.
                                mVideoView.stopPlayback();
                                String name = ((EditText) dialogView.findViewById(R.id.showName)).getText().toString();
                                String tags = ((EditText) dialogView.findViewById(R.id.showTags)).getText().toString();
                                // Looked up from the note as loaded, so an edited name or tags in
                                // the dialog does not affect which stored entry is matched.
                                int pos = storedIndex("video_note_list", video);
                                HandlePersistance.updateVideoNote(pos, main_note_view.this, extractHashtags(tags), name);
                                initNoteList();
                            }
                            catch (Exception e){

                            }
                        }
                    }).setNeutralButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                mVideoView.stopPlayback();
                                int pos = storedIndex("video_note_list", video);
                                HandlePersistance.deleteVideoNote(pos, main_note_view.this);
                                initNoteList();
                            }
                            catch (Exception e){

                            }
                        }
                    }).setNegativeButton("Share", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                mVideoView.stopPlayback();
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                // Shares the stored URI string as-is, typed as MP4, through the
                                // system chooser.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse(video.getFilename()));
                                shareIntent.setType("video/mp4");
                                startActivity(Intent.createChooser(shareIntent, "Share with"));
                            }
                            catch (Exception e){

                            }
                        }
                    }).show();

                    // Listeners are attached after show, and playback starts at once with the flag
                    // set, so the first tap pauses.
                    mVideoView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_UP) {
                                goVideo((VideoView)v);
                            }
                            return true;
                        }
                    });

                    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isVideoPlaying = false;
                        }
                    });

                    mVideoView.start();
                    isVideoPlaying = true;
                }
            }
        });

        // The adapter receives this notes object itself, so later clear-and-refill steps change
        // what it shows.
        mAdapter = new NoteFeedAdapter(this, R.layout.text_note_custom_view, notes);

        notesView.setAdapter(mAdapter);
    }

    /**
     * Index of the note in the list stored under key, matched by its serialized form, or -1.
     */
    private int storedIndex(String key, Note note){
        try {
            // Rereads the stored list on every lookup and serializes each entry for comparison, so
            // cost grows with the list size. Two notes with identical serialized forms both
            // resolve to the first one. Any read or serialize failure returns -1.
            ArrayList<Note> stored = HandleSharedPrefs.readSerializable(key, this);
            String wanted = HandleSerialize.serialize(note);
            for (int i = 0; i < stored.size(); i++) {
                if (HandleSerialize.serialize(stored.get(i)).equals(wanted)) {
                    return i;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    private  ArrayList<String> extractHashtags(String in){
        ArrayList<String> ht = new ArrayList<String>();
        try {
            // Captures a '#' followed by ASCII letters, digits or underscores and stops at any
            // other character. For "#red, #big-day #big" the result is red, big, big: order and
            // duplicates are kept, and the text after the hyphen is dropped. Input without such
            // words gives an empty list.
            String regexPattern = "(#\\w+)";
            Pattern p = Pattern.compile(regexPattern); Matcher m = p.matcher(in);

            while (m.find()) {
                // substring(1) strips the leading '#', so stored tags never include it.
                String hashtag = m.group(1); hashtag = hashtag.substring(1,hashtag.length()); ht.add(hashtag);
            }
        }
        catch (Exception e){

        }
        return ht;
    }

    //Audio hendling

    private void stopPlaying() {
        // Release frees the native player. Setting the field to null makes the next playFromFile
        // build a new one from the start of the file.
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void playFromFile(final AudioNote note) {

        // An existing player is resumed from where it stopped, which is how play follows pause. It
        // is not reloaded, whichever note is passed in.
        if(mPlayer != null) {
            mPlayer.start();
        }
        else {
            mPlayer = new MediaPlayer();

            // The stored filename is prefixed with the file scheme to form the URI handed to the
            // player.
            Uri file = Uri.parse("file:///" + note.getFilename());
            System.out.println(note.getFilename());

            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mPlayer.setDataSource(getApplicationContext(), file);
                // prepare() loads the file synchronously on this thread before playback starts.
                mPlayer.prepare();
                mPlayer.setVolume(100, 100);
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //metodo finish al pulsar boton volver

    @Override
    public void onBackPressed(){

        // Sends the user to the home screen and finishes this activity. System.exit then ends the
        // process, so the next launch runs onCreate again and reloads notes from storage.
        Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();
            System.exit(0);
        }
    }
