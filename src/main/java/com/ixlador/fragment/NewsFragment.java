/*
 * Shows news items from the local HcNewsDao store in a RecyclerView, in the same way as the
 * calendar screen. onCreateView inflates the layout, starts an HcNewsDownload task with this
 * fragment and a Handler, and sets the titles when hosted by MainActivity. displayData reads every
 * stored news row and attaches a linear list. displayData needs mainView and prefs from
 * onCreateView, so calling it before the view exists fails on a null reference.
 */
package com.ixlador.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.adapter.HcNewsListAdapter;
import com.ixlador.data.dao.HcNewsDao;
import com.ixlador.data.dto.HcNews;
import com.ixlador.fragment.base.BaseFragment;
import com.ixlador.network.HcNewsDownload;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment {

    View mainView;
    String title = "News";
    HcNewsListAdapter mNewsArrayAdapter;

    Toolbar mActionBarToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        prefs = MediManualApplication.getPrefsInstance(getContext());

        mainView = inflater.inflate(R.layout.fragment_news, container, false);

        // do download here
        Handler handler = new Handler();

        // The task receives the activity and a Handler bound to the main thread, and this fragment
        // is its execute argument.
        new HcNewsDownload(this.getActivity(), handler).execute(this);

        Activity act = getActivity();
        if (act instanceof MainActivity) {
            ((MainActivity) act).setActTitle("News");
            mActionBarToolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle("News");
        }
        return mainView;
    }

    public void displayData() {
        HcNewsDao nDao = new HcNewsDao(getContext());
        int uType = prefs.getUType();

        ArrayList<HcNews> news = nDao.getAllRows();

        // The RecyclerView, layout manager and adapter are local, so each call replaces the list's
        // adapter with one built from the rows read at that moment.
        RecyclerView recyclerView =(RecyclerView) mainView.findViewById(R.id.news_list_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);


        mNewsArrayAdapter = new HcNewsListAdapter(news, getContext());

        title = "News";
        RecyclerView.Adapter<HcNewsListAdapter.ViewHolder> adapter = new HcNewsListAdapter(news, getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        setupScreenview(title);
    }
}
