/*
 * Lists every stored contact and, depending on the build, offers buttons to text or e-mail all of
 * them. onCreateView reads all rows from HcContactDao and attaches them to a linear RecyclerView.
 * It then either hides the bottom bar or wires its two buttons to listeners built from the same
 * contact list. Both listeners copy the phone numbers or addresses when they are created, so the
 * dialogs show the contacts as loaded when the view was built, not any later changes.
 */
package com.ixlador.fragment.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.BuildConfig;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.adapter.HcContactListAdapter;
import com.ixlador.data.dao.HcContactDao;
import com.ixlador.data.dto.HcContact;
import com.ixlador.fragment.base.BaseMasterFragment;
import com.ixlador.util.DialogHelper;

import java.util.ArrayList;

public class ContactsListFragment extends BaseMasterFragment {

    View mainView;
    String title = "Contacts";
    HcContactListAdapter mContactArrayAdapter;

    EditText inputSearch;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    Toolbar mActionBarToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.fragment_contacts_list,
                container, false);

        prefs = MediManualApplication.getPrefsInstance(getContext());

        // The DAO is queried synchronously inside onCreateView, so the list is complete before the
        // adapter is attached.
        HcContactDao cDao = new HcContactDao(getContext());


        ArrayList<HcContact> contacts = cDao.getAllRows();

        prefs = MediManualApplication.getPrefsInstance(getContext());

        int uType = prefs.getUType();
        if (uType == 1) {
            contacts = cDao.getAllRows();
        }

        mRecyclerView =(RecyclerView) mainView.findViewById(R.id.contact_list_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mContactArrayAdapter = new HcContactListAdapter(contacts, getContext());

        title = "Contacts";
        mAdapter = new HcContactListAdapter(contacts, getContext());
        mRecyclerView.setAdapter(mAdapter);


        // Hide the bottom SMS / e-mail bar
        if (BuildConfig.CMS_ID.equals("3")) {
            // When BuildConfig.CMS_ID is "3", the bar is disabled and set to GONE so it takes no
            // space. Any other value keeps the bar and attaches the listeners below.
            LinearLayout bottomBar = (LinearLayout) mainView.findViewById(R.id.contact_bottom_bar);
            bottomBar.setEnabled(false);
            bottomBar.setVisibility(View.GONE);
        } else {
            TextView smsAllButton = (TextView) mainView.findViewById(R.id.button_text_all);
            TextView emailAllButton = (TextView) mainView.findViewById(R.id.button_email_all);

            // Both listeners receive the host activity as the Context they use to show their
            // dialogs.
            smsAllButton.setOnClickListener(new TextAllButtonListener(contacts, getActivity()));
            emailAllButton.setOnClickListener(new EmailAllButtonListener(contacts, getActivity()));
        }

        Activity act = getActivity();
        if (act instanceof MainActivity) {
            ((MainActivity) act).setActTitle("Contacts");
            mActionBarToolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle("Contacts");
        }

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setupScreenview(title);
    }

    /**
     * Collects phone numbers for the text-all dialog and skips placeholder values. The checks
     * ignore case, so for the phones "555 0100", "private", "Requested" and "" only "555 0100" is
     * kept.
     */
    private class TextAllButtonListener implements View.OnClickListener {
        /**
         * Filled once in the constructor and not changed afterwards.
         */
        ArrayList<String> numbers = new ArrayList<String>();
        Context context;
        private TextAllButtonListener(ArrayList<HcContact> contacts, Context context) {
            for (int i=0; i < contacts.size(); i++) {
                if(!contacts.get(i).getPhone().equalsIgnoreCase("Private")
                        && !contacts.get(i).getPhone().equalsIgnoreCase("Requested")
                        && !contacts.get(i).getPhone().equalsIgnoreCase("")) {
                    numbers.add(contacts.get(i).getPhone());
                }
            }

            this.context = context;
        }

        @Override
        public void onClick(View v) {

            // Shows the dialog with the numbers filtered at construction; an empty list is passed
            // as it is.
            DialogHelper.showTextAllDialog(context, numbers);
        }
    }

    /**
     * Collects every contact's e-mail for the e-mail-all dialog. Unlike the phone list, nothing is
     * filtered, so empty addresses are kept and the list has one entry per contact, in list order.
     */
    private class EmailAllButtonListener implements View.OnClickListener {
        ArrayList<String> addresses = new ArrayList<String>();
        Context context;
        private EmailAllButtonListener(ArrayList<HcContact> contacts, Context context)
        {
            for (int i=0; i < contacts.size(); i++) {
                addresses.add(contacts.get(i).getEmail());
            }

            this.context = context;
        }

        @Override
        public void onClick(View v) {

            DialogHelper.showEmailAllDialog(context, addresses);
        }
    }
}
