package com.ixlador.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.ixlador.R;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dto.HcContent;

/**
 * Edits the note attached to one content row. onCreate reads the "contentId" extra, loads that
 * HcContent through HcContentDao and shows any existing note in the text field. onPause copies the
 * field's text back into the same object and saves it with updateRow. Saving is tied to pausing,
 * so leaving through the done item, the home arrow or back all store the text.
 */
public class NoteActivity extends BaseActivity {

    /**
     * The instance loaded in onCreate is the one onPause changes and passes to updateRow.
     */
    HcContent section;
    EditText editText;
    Menu menu;

    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_note);

        // Falls back to content row 1 when no "contentId" extra is present.
        int sectionId = getIntent().getIntExtra("contentId",1);

        HcContentDao secDao = new HcContentDao(getApplicationContext());
        this.section = secDao.getRow(sectionId);

        this.editText = (EditText)findViewById(R.id.notes_edit_text);

        // A null note becomes "", so the equals check below cannot be called on null.
        if(section.getNote() == null)
            section.setNote("");

        // An empty note leaves the field as the layout defines it instead of setting empty text.
        if(!section.getNote().equals(""))
            editText.setText(section.getNote());

        title = "Note";

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This runs on every pause, including when another screen only covers this one, so the
        // note is saved each time the activity leaves the foreground. A new DAO is created for
        // each save.
        section.setNote(editText.getText().toString());

        HcContentDao secDao = new HcContentDao(getApplicationContext());
        secDao.updateRow(section);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_note, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean toReturn;

        switch(item.getItemId()) {

            // Done and the home arrow both go through onBackPressed. The text is saved by the
            // resulting onPause, not here.
            case R.id.action_done: {
                onBackPressed();
                toReturn = true;
                break;
            }

            case android.R.id.home: {
                onBackPressed();
                toReturn = true;
                break;
            }
            default: {
                toReturn = super.onOptionsItemSelected(item);
                break;
            }
        }
        return toReturn;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupScreenview(title);
    }
}
