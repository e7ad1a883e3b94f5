/*
 * Collects an access code and runs HcLoginTask with it. A true value passed to receivedResponse
 * opens MainActivity with no transition animation, and a false one shows an error dialog. The code
 * is submitted by continueClick or, except in CMS 3 builds, by the keyboard's Go action.
 */
package com.ixlador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlador.BuildConfig;
import com.ixlador.R;
import com.ixlador.network.HcLoginTask;
import com.ixlador.util.DialogHelper;

public class LoginActivity extends BaseActivity
{

    String title = "Login";



    // Activity lifecycle methods ---------------------------------------------------------------

    /**
     * Called when activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.app_name);

        // CMS 3 builds do not hook the Go action, so only continueClick submits the code.
        if(!BuildConfig.CMS_ID.equals("3")){
            EditText accessCodeEditText = (EditText) findViewById(R.id.access_code_edit_text);

            accessCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The listener returns true for every action, so the editor consumes them all,
                    // but only Go triggers login.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        login();


                    }
                    return true;
                }
            });
        }
    }

    /**
     * Called when a successful confirmation code is entered
     */
    public void onConfirm()
    {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        // Passing zero for both animations makes the switch to MainActivity appear instant.
        overridePendingTransition(0, 0);
    }

    /**
     * Called when an unsuccessful confirmation code is entered
     */
    public void onReject()
    {
        // Tell user access code was incorrect
        DialogHelper.showAlertDialog(this, getString(R.string.dialog_title_error),
                getString(R.string.dialog_content_error), false);
    }

    // Options menu -----------------------------------------------------------------------------

    /**
     * Called when options menu item is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        }

        return super.onOptionsItemSelected(item);
    }

    // Button methods ---------------------------------------------------------------------------

    /**
     * Called when a confirmation code is entered
     */
    public void login(){
        EditText accessCodeEditText = (EditText) findViewById(R.id.access_code_edit_text);
        String accessCode = accessCodeEditText.getText().toString();
        // An empty field is sent as "nocode" rather than as an empty string.
        if(accessCode.equals("")){
            accessCode = "nocode";
        }

        // The Handler is created on the calling thread, which is the UI thread when login runs
        // from a click or an editor action. The activity is passed both to the constructor and to
        // execute.
        new HcLoginTask(this, new Handler(), accessCode).execute(this);
    }
    /**
     * Target of a click; the View argument is ignored.
     */
    public void continueClick(View view)
    {
        login();

    }

    @Override
    public void onResume() {
       super.onResume();
        setupScreenview(title);

    }

    /**
     * The false branch shows the same dialog as onReject.
     */
    public void receivedResponse(Boolean response) {
        if(response) {
            onConfirm();
        }
        else {
            DialogHelper.showAlertDialog(this, getString(R.string.dialog_title_error),
                    getString(R.string.dialog_content_error), false);
        }
    }
}
