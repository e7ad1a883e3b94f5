/*
 * Hosts the bookmarks screen and keeps its inflated view when the view is recreated. The first
 * onCreateView inflates the layout. Later calls reuse that layout, reload each child
 * MasterBookmarksFragment through refresh, and detach the view from its container before returning
 * it.
 */
package com.ixlador.fragment.bookmarks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.R;
import com.ixlador.fragment.base.BaseFragment;

import java.util.List;

public class BookmarksFragment extends BaseFragment {

    private Menu menu;

    /**
     * Cached root view. It becomes non-null after the first onCreateView, and that switches every
     * later call to the reuse path.
     */
    private View view;

    String title = "MediManual";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (view == null) {
            // The view is inflated with attachToRoot false, so the framework attaches it to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_bookmarks, container,
                    false);

        } else {

            // Reload the bookmarks shown by the child master fragments
            final List<Fragment> children = this.getChildFragmentManager().getFragments();

            // Only children that are MasterBookmarksFragment are reloaded; any other child
            // fragment is left unchanged.
            for (final Fragment childFrag : children) {
                if (childFrag instanceof MasterBookmarksFragment) {

                    ((MasterBookmarksFragment) childFrag).refresh();

                }
            }

            // Remove the current view from its parent view container
            container.removeView(view);

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(final Menu aMenu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(aMenu, inflater);
    }

    /**
     * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false reports that the item was not handled here, so normal menu processing
        // continues.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        setupScreenview(title);
    }
}
