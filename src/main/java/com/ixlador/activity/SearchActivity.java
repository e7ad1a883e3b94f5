/*
 * Collects a search term and opens SearchResultsActivity with it. A listener on the text field
 * treats the keyboard's search or done action, or an Enter key-down, as submitting, and calls
 * onSearchAction. onSearchAction passes the field's text as the "constraint" extra and ignores
 * empty input. The matching itself happens on the results screen.
 */
package com.ixlador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlador.R;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dto.HcContent;

public class SearchActivity extends BaseActivity {

    HcContent section;
    EditText inputSearch;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        new HcContentDao(getApplicationContext());

        this.inputSearch = (EditText)findViewById(R.id.search_edit_text);
        this.inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {

                boolean handled = false;

                // && binds tighter than ||, so the key checks only belong to the Enter branch. The
                // key is null for plain IME actions, which is why it is null-checked before use.
                // Returning true consumes the event, and false leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        key != null &&
                        key.getAction() == KeyEvent.ACTION_DOWN &&
                        key.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    onSearchAction(v);
                    handled = true;
                }
                return handled;
            }
        });

        // Same fixed title is given to the toolbar and to setupScreenview on resume.
        title = "Search";

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;

        switch (item.getItemId()) {
            // The toolbar home arrow behaves like the back button.
            case android.R.id.home: {
                onBackPressed();
                toReturn = true;
                break;
            }

            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }
        return toReturn;
    }

    /**
     * Null or zero-length text starts nothing. The text is not trimmed, so an entry of two spaces
     * has length 2 and is still searched. The CharSequence itself goes into the extra, and
     * SearchResultsActivity turns it into a String.
     */
    public void onSearchAction(TextView v) {

        CharSequence constraint = v.getText();
        if(constraint != null) {
            if(constraint.toString().length() > 0) {

                Intent intent = new Intent(this, SearchResultsActivity.class);
                intent.putExtra("constraint", constraint);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupScreenview(title);
    }
}
