/*
 * Builds the languages tab from fragment_settings, with LanguagesFragment as its only pane.
 */
package com.ixlador.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.R;
import com.ixlador.fragment.base.BaseFragment;

/**
 * Languages tab: LanguagesFragment alone, with no detail pane.
 */
public class SettingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // View.NO_ID takes the place of the detail frame id that the other tab fragments pass to
        // addPanes.
        addPanes(view, R.id.settings_master_frag, new LanguagesFragment(), View.NO_ID);
        return view;
    }
}
