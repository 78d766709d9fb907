package com.elvoto.notely;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records audio clips. When a recording stops, a dialog offers to save it as an AudioNote.
 */
public class get_audio_note extends AppCompatActivity {

    //vars
    private boolean isRecording = false;
    private static final int PERMISSIONS_CODE = 1;
    private ActionBar actionbar;
    private MediaRecorder recorder;
    private File file;
    private File audiofile = null;

    //activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_audio_note);

        initCustomActionBar();

        verifyPermissions();
    }

    //methods
    /**
     * This method initializes the custom ActionBar user for this activity.
     * Furthermore it changes the StatusBar color.
     */
    private void initCustomActionBar(){
        actionbar = getSupportActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(R.layout.get_audio_note_title_bar);
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionbar.setElevation(12);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#FF202447"));

        Toolbar parent = (Toolbar) actionbar.getCustomView().getParent();
        parent.setPadding(0,0,0,0);//for tab otherwise give space in tab
        // Removes the toolbar's default start inset so the custom view spans the full width.
        parent.setContentInsetsAbsolute(0,0);
    }

    /**
     * The first tap starts recording and the second stops it and asks to save. isRecording tracks
     * which tap this is.
     */
    public void onRecord(View v){
        if(!isRecording) {
            ((TextView)findViewById(R.id.feedback)).setText("recording...");
            findViewById(R.id.record).setBackgroundResource(R.drawable.background_record_button_inverted);
            try {
                startRecording();
                isRecording = true;
            } catch (IOException e) {
                e.printStackTrace();
                ((TextView)findViewById(R.id.feedback)).setText("tap to record");
                findViewById(R.id.record).setBackgroundResource(R.drawable.background_record_button);
            }
        }
        else {
            ((TextView)findViewById(R.id.feedback)).setText("tap to record");
            findViewById(R.id.record).setBackgroundResource(R.drawable.background_record_button);
            // Recording stops before the dialog opens, so the file is complete by the time Save
            // registers it.
            stopRecordingSound();
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.save_audio_recording,null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(get_audio_note.this);
            dialog = dialog.setView(dialogView);
            // The dialog can only be closed through Save or Delete.
            dialog.setCancelable(false);
            dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {

                    // The file goes into the media library before the note is stored. Both use
                    // audiofile from the latest recording.
                    addRecordingToMediaLibrary();
                    AudioNote audioNote = new AudioNote(audiofile.getAbsolutePath(),getCurrentDate(),
                            extractHashtags(((EditText)dialogView.findViewById(R.id.getTagsDialog)).getText().toString()));
                    audioNote.setDisplayName(((EditText)dialogView.findViewById(R.id.getNoteName)).getText().toString());
                    HandlePersistance.addAudioNote(audioNote,get_audio_note.this);
                    Intent toMain = new Intent(get_audio_note.this,main_note_view.class);
                    startActivity(toMain);
                }
            }).setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                // Delete removes the recorded file and closes the dialog, and the activity stays
                // open for another recording.
                public void onClick(DialogInterface dialogInterface, int i) {
                    audiofile.delete();
                }
            }).show();

            isRecording = false;
        }
    }

    /**
     * Back does nothing here. Leaving happens through Save or onDeleteAudio, and both start
     * main_note_view.
     */
    @Override
    public void onBackPressed(){

    }

    public void onDeleteAudio(View v){
        // A recording in progress is released and its file removed, so the microphone is freed.
        if(isRecording){
            recorder.release();
            audiofile.delete();
            isRecording = false;
        }
        Intent toMain = new Intent(get_audio_note.this,main_note_view.class);
        startActivity(toMain);
    }

    private String getCurrentDate(){
        // Uses a 24-hour clock at minute precision, so notes saved within the same minute get
        // equal dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd - HH:mm");
        Date currentTime = new Date();
        String time = sdf.format(currentTime);

        return time;
    }

    /**
     * Extract all the hashtags from the given note.
     * @param in
     * @return
     */
    private ArrayList<String> extractHashtags(String in){
        ArrayList<String> ht = new ArrayList<>();

        try{
            String regexPattern = "(#\\w+)";

            Pattern p = Pattern.compile(regexPattern);
            Matcher m = p.matcher(in);
            while (m.find()) {
                String hashtag = m.group(1);    // get our hashtag
                // Tags are stored without the leading '#'. Display code adds it back.
                hashtag = hashtag.substring(1,hashtag.length());    //remove #
                ht.add(hashtag);
            }
        }catch(Exception e){

        }
        return ht;
    }

    private File generateFile() throws IOException {
        File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // createTempFile inserts generated characters between prefix and suffix, so each call gets
        // a new file name.
        file = File.createTempFile("notely_audio_" + System.currentTimeMillis(), ".m4a", filePath);
        return file;
    }

    private void startRecording() throws IOException {

        // An IOException here is passed on to onRecord, which then stays ready to start again.
        audiofile = generateFile();
        recorder = new MediaRecorder();
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(96000);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audiofile.getAbsolutePath());
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare, then start.
        recorder.prepare();
        recorder.start();
    }

    protected void addRecordingToMediaLibrary() {
        ContentValues values = new ContentValues(4);
        long current = System.currentTimeMillis();
        values.put(MediaStore.Audio.Media.TITLE, "audio" + audiofile.getName());
        // DATE_ADDED is in seconds, so 1700000000123 ms becomes 1700000000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp4");
        values.put(MediaStore.Audio.Media.DATA, audiofile.getAbsolutePath());
        ContentResolver contentResolver = getContentResolver();

        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        contentResolver.insert(base, values);

        // Asks the media scanner to pick up the new file.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(audiofile)));
    }

    /**
     * Allow for the permission-pop-ups to show up when the user first boots the app.
     * Take note, that the user needs to accept this at the first start,
     * otherwise ALOT of features won't work
     */
    public void verifyPermissions(){
        //Check permission
        int permissionExternalMemory = ActivityCompat.checkSelfPermission(get_audio_note.this,"android.permission.WRITE_EXTERNAL_STORAGE");
        int permissionRecording = ActivityCompat.checkSelfPermission(get_audio_note.this,"android.permission.RECORD_AUDIO");

        // Both permissions are requested together if either one is missing.
        if(permissionExternalMemory != PackageManager.PERMISSION_GRANTED || permissionRecording != PackageManager.PERMISSION_GRANTED){
            //phone does not have this permission so request them from the user
            //This will launch a systemDialog where the user can accept or decline these permissions
            //The result comes back to the onRequestPermissionsResult method, it is an asynchronous call
            ActivityCompat.requestPermissions(get_audio_note.this,new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.RECORD_AUDIO"},
                    PERMISSIONS_CODE);
        }
    }

    public void stopRecordingSound() {
        // Requires a started recorder. release frees it, so startRecording builds a new
        // MediaRecorder each time.
        recorder.stop();
        recorder.release();
    }

}
