/*
 * Edit screen for one stored text note: onCreate reads the note at the intent's POS index of the
 * serialized text_note_list into the edit field and keeps note and pos, save hands the edited text
 * with that note and index to HandlePersistance, delete hands over the index alone, and both then
 * start main_note_view.
 */
package com.elvoto.notely;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the text note at index "POS" of the stored text notes, to edit or delete it. Both open
 * main_note_view.
 */
public class show_text_note extends AppCompatActivity {

    //vars
    private int pos;
    private TextNote note;

    //activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_text_note);

        // Without a POS extra, index 0, the first stored text note, is shown.
        pos = getIntent().getIntExtra("POS", 0);
        try {
            note = (TextNote) HandleSharedPrefs.readSerializable("text_note_list", this).get(pos);
            ((EditText)findViewById(R.id.editTextNote)).setText(note.getNote());
        }
        catch (Exception e){
            // Read failures are only printed, and the screen still opens.
            e.printStackTrace();
        }
    }

    //methods
    public void onSaveTextNote(View v){
        String newText = ((EditText)findViewById(R.id.editTextNote)).getText().toString();
        HandlePersistance.updateTextNote(note, pos, show_text_note.this, newText);
        toMain();
    }

    public void onDeleteTextNote(View v){
        HandlePersistance.deleteTextNote(pos, show_text_note.this);
        toMain();
    }

    private void toMain(){
        Intent toMain = new Intent(show_text_note.this, main_note_view.class);
        startActivity(toMain);
    }
}
