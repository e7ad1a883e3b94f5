/*
 * Lets the user type a search term and, on submit, opens a results screen inside the home screen.
 * onCreateView inflates the layout, attaches the editor-action listener that calls onSearchAction,
 * and sets the titles when hosted by MainActivity. onSearchAction passes the text in a Bundle
 * under "constraint" to a new SearchResultsFragment and swaps it into HomeFragment's child
 * container. onDestroyView hides the soft keyboard through inputSearch, so it relies on
 * onCreateView having run.
 */
package com.ixlador.fragment.home.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlador.BuildConfig;
import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.fragment.base.BaseMasterFragment;
import com.ixlador.fragment.home.HomeFragment;

public class SearchFragment extends BaseMasterFragment
{
    private View view;
    String title = "MediManual";
    EditText inputSearch;
    Toolbar mActionBarToolbar;

    public SearchFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.activity_search, container, false);
        inputSearch = (EditText) view.findViewById(R.id.search_edit_text);
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // && binds tighter than ||, so the Enter-key test is one group. A matching IME
                // search or done action short-circuits before the event is read; other actions
                // come with no event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    onSearchAction(v);
                    handled = true;
                }
                // Returning true consumes the action, so the keyboard skips its default handling;
                // unmatched actions return false and pass through.
                return handled;
            }
        });

        title = "Search";

        Activity act = getActivity();
        // Titles are updated only when hosted by MainActivity; any other host keeps the toolbar's
        // layout title.
        if ( act instanceof MainActivity){

            ((MainActivity)act).setActTitle(getResources().getString(R.string.title_activity_search));
            mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle(getResources().getString(R.string.title_activity_search));
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu aMenu, MenuInflater inflater) {

        super.onCreateOptionsMenu(aMenu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        // android.R.id.home is the toolbar Up button and is forwarded to the activity's back
        // handling; any other item returns false so other handlers can take it.
        switch (item.getItemId()){
            case android.R.id.home:
                handled = true;
                getActivity().onBackPressed();
                break;
        }
        return handled;
    }

    @Override
    public void refreshForLanguage()
    {
        // The header image is replaced only when BuildConfig.CMS_ID equals "3". This reads the
        // view field, so onCreateView must have run first.
        boolean redesign = BuildConfig.CMS_ID.equals("3");
        if(redesign)
        {
            ImageView headerImageView = (ImageView) view.findViewById(R.id.bar_image);
            headerImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.main_header , null));
        }
    }

    public void onSearchAction(TextView v)
    {
        CharSequence constraint = v.getText();
        // Empty text does nothing. For "burn", the bundle holds constraint "burn" and the new
        // fragment replaces whatever is shown in home_master_frag.
        if(constraint != null && constraint.toString().length() > 0)
        {
            // Both casts assume MainActivity is the context and a HomeFragment sits in
            // R.id.tabcontent.
            MainActivity main = (MainActivity)getContext();
            HomeFragment homeFrag = (HomeFragment)main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            Bundle bundle = new Bundle();
            bundle.putString("constraint", constraint.toString());
            SearchResultsFragment resultsFragment = new SearchResultsFragment();
            resultsFragment.setArguments(bundle);

            // HomeFragment's child manager keeps the results inside the home tab, and the
            // back-stack entry lets Back pop them to restore the previous child.
            FragmentManager fragmentManager = homeFrag.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.home_master_frag, resultsFragment);
            transaction.addToBackStack("search_results");
            transaction.commit();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
    }
}
