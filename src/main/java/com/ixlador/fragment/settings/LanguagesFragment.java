/*
 * Lets the user pick one of three content languages; each button passes a fixed id ("5", "6" or
 * "7") to selectLanguage. onCreateView reads the stored id from prefs and highlights the matching
 * button. selectLanguage clears all highlights, marks the chosen button and saves the id. It then
 * tells the application to update and, when hosted there, MainActivity to refresh. The inherited
 * prefs field is assigned in onCreateView, and both paths read it.
 */
package com.ixlador.fragment.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.fragment.base.BaseMasterFragment;

public class LanguagesFragment extends BaseMasterFragment
{
    Button spanishButton, frenchButton, englishButton;

    String title = "MediManual";
    Toolbar mActionBarToolbar;

    private Menu menu;

    public LanguagesFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view =  inflater.inflate(R.layout.fragment_languages, container, false);

        englishButton = (Button) view.findViewById(R.id.english_select_button);
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage("5");
            }
        });

        frenchButton = (Button) view.findViewById(R.id.french_select_button);
        frenchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage("6");
            }
        });

        spanishButton = (Button) view.findViewById(R.id.spanish_select_button);
        spanishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage("7");
            }
        });

        // Assigned before the switch below reads the stored id and before any button click can
        // reach selectLanguage.
        prefs = MediManualApplication.getPrefsInstance(getContext());
        title = getResources().getString(R.string.app_name);

        Activity act = getActivity();
        if ( act instanceof MainActivity){

            ((MainActivity)act).setActTitle(getResources().getString(R.string.title_activity_languages));
            mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle(getResources().getString(R.string.title_activity_languages));
        }

        setHasOptionsMenu(true);

        String langID = prefs.getSelectedLanguage();
        // A stored id that matches no case leaves all three buttons with their layout backgrounds.
        switch(langID)
        {
            case "5": englishButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_selected, null));
                break;
            case "6" : frenchButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_selected, null));
                break;
            case "7" : spanishButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_selected, null));
                break;
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu aMenu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, aMenu);
        super.onCreateOptionsMenu(aMenu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()){
            // The Up button is forwarded to the activity's back handling; any other item returns
            // false.
            case android.R.id.home:
                handled = true;
                getActivity().onBackPressed();
                break;

        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment returns to the foreground, the app-name title set in onCreateView
        // goes to the inherited setupScreenview.
        setupScreenview(title);
    }

    private void selectLanguage(String langID)
    {
        // All three buttons are reset first, so at most one ends up marked as selected.
        englishButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_unselected, null));
        frenchButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_unselected, null));
        spanishButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_unselected, null));

        switch(langID)
        {
            case "5": englishButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_selected, null));
                break;
            case "6" : frenchButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_selected, null));
                break;
            case "7" : spanishButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bordered_rectangle_selected, null));
                break;
            // An unknown id returns here after the reset. Every button stays unselected, and the
            // stored language, application and activity are left untouched.
            default: return;
        }

        // The id is saved before the application and activity are notified, so the stored value
        // already holds the new id when they run.
        prefs.selectLanguage(langID);

        MediManualApplication.languageChanged(getContext());

        Activity act = getActivity();
        // The full refresh runs only under MainActivity; in other hosts only the saved preference
        // and the application notice take effect.
        if ( act instanceof MainActivity){
            MainActivity main = (MainActivity)act;
            main.refreshAllForLanguage();
        }
    }
}
