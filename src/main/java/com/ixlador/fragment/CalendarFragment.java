/*
 * Shows calendar events from the local HcEventDao store in a RecyclerView. onCreateView inflates
 * the layout, starts an HcEventsDownload task with this fragment and a Handler, and sets the
 * titles. displayData reads every stored event row and attaches a linear list backed by an
 * HcEventListAdapter. displayData uses mainView and prefs, which only onCreateView assigns, so it
 * must run after the view is created.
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
import com.ixlador.adapter.HcEventListAdapter;
import com.ixlador.data.dao.HcEventDao;
import com.ixlador.data.dto.HcEvent;
import com.ixlador.fragment.base.BaseFragment;
import com.ixlador.network.HcEventsDownload;

import java.util.ArrayList;

public class CalendarFragment extends BaseFragment {

    View mainView;
    String title = "Calendar";
    HcEventListAdapter mEventsArrayAdapter;

    Toolbar mActionBarToolbar;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        prefs = MediManualApplication.getPrefsInstance(getContext());

        mainView = inflater.inflate(R.layout.fragment_calendar, container, false);

        // do download here
        Handler handler = new Handler();

        // The Handler is created on the thread that runs onCreateView, which is the main thread.
        // It is passed to the download task along with the activity and this fragment.
        new HcEventsDownload(this.getActivity(), handler).execute(this);

        Activity act = getActivity();
        // The activity title and toolbar are set only when the host is MainActivity; under any
        // other activity the layout's toolbar keeps its own title.
        if (act instanceof MainActivity) {
            ((MainActivity) act).setActTitle("Calendar");
            mActionBarToolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle("Calendar");
        }

        return mainView;
    }

    public void displayData() {
        HcEventDao eDao = new HcEventDao(getContext());
        int uType = prefs.getUType();

        ArrayList<HcEvent> events = eDao.getAllRows();

        // The view is looked up on every call, so each call builds a new layout manager and
        // adapter over the rows read at that moment instead of updating an existing adapter.
        mRecyclerView =(RecyclerView) mainView.findViewById(R.id.calendar_list_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);


        mEventsArrayAdapter = new HcEventListAdapter(events, getContext());

        title = "Calendar";
        mAdapter = new HcEventListAdapter(events, getContext());
        mRecyclerView.setAdapter(mAdapter);


    }

    @Override
    public void onResume() {
        super.onResume();

        setupScreenview(title);
    }
}
