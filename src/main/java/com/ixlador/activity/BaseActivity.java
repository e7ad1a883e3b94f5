package com.ixlador.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: each sets its toolbar as the support action bar and reports its
 * screen name from onResume.
 */
public class BaseActivity extends AppCompatActivity {

    protected Toolbar mActionBarToolbar;

    /**
     * Does nothing here, as in BaseFragment: the analytics service behind it is not part of the
     * app.
     */
    protected void setupScreenview(String screenName) {
    }
}
