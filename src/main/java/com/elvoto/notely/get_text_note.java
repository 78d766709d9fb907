package com.elvoto.notely;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a new text note. Save stores it on top of the text notes and opens main_note_view.
 */
public class get_text_note extends AppCompatActivity {

    //activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_text_note);
    }

    //methods
    public void onSaveTextNote(View v){
        String text = ((EditText)findViewById(R.id.getTextNote)).getText().toString();
        String date = new SimpleDateFormat("yyyy/MM/dd - HH:mm").format(new Date());
        HandlePersistance.addTextNote(new TextNote(text, date), get_text_note.this);
        Intent toMain = new Intent(get_text_note.this, main_note_view.class);
        startActivity(toMain);
    }
}
