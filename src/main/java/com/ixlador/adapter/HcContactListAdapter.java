/*
 * Feeds a RecyclerView with one contact card followed by terms cards. The item count is one more
 * than the list. Position 0 shows the first contact's name and e-mail, and every later position
 * shows a terms pane that links to a URL from string resources. Each row inflates one layout
 * holding both panes, and binding shows one pane and hides the other. The terms listener needs the
 * context to be a MainActivity whose tab content is a ContactsFragment, and it opens the link in
 * that fragment's detail pane when one exists, or else in LinkActivity.
 */
package com.ixlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.R;
import com.ixlador.activity.LinkActivity;
import com.ixlador.activity.MainActivity;
import com.ixlador.data.dto.HcContact;
import com.ixlador.fragment.base.BaseDetailFragment;
import com.ixlador.fragment.contacts.ContactsFragment;
import com.ixlador.fragment.links.DetailLinkFragment;
import com.ixlador.listener.EmailButtonListener;

import java.util.ArrayList;
import java.util.List;

public class HcContactListAdapter extends RecyclerView.Adapter<HcContactListAdapter.ViewHolder> {
    private ArrayList<HcContact> items;
    private Context mContext;

    /**
     * Keeps only the row's root layout; child views are looked up again by id on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;
        public ViewHolder(LinearLayout ll) {
            super(ll);
            mLinearLayout = ll;
        }
    }

    public HcContactListAdapter(List<HcContact> objects, Context context) {
        // The cast does not copy, so the adapter reads the caller's own list, and any List that is
        // not an ArrayList fails here with ClassCastException.
        items = (ArrayList<HcContact>)objects;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HcContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_rug_contact, parent, false);
        HcContactListAdapter.ViewHolder vh = new HcContactListAdapter.ViewHolder(ll);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final HcContactListAdapter.ViewHolder holder, final int position) {
        // Position 0 reads items.get(0), so the list must hold at least one contact, because the
        // count is never below 1.
        LinearLayout contactHomeView = (LinearLayout) holder.mLinearLayout.findViewById(R.id.rug_contact_home);
        LinearLayout contactTermsView = (LinearLayout) holder.mLinearLayout.findViewById(R.id.rug_contact_terms);

        // The first card shows the contact, every other card the terms button
        if (position == 0) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            HcContact contact = items.get(position);

            // Both branches set the visibility and enabled state of both panes because holders are
            // recycled: a row first bound at position 0 may later be rebound at position 2 and
            // must then lose the contact pane.
            contactHomeView.setVisibility(View.VISIBLE);
            contactHomeView.setEnabled(true);
            contactTermsView.setVisibility(View.GONE);
            contactTermsView.setEnabled(false);

            holder.mLinearLayout.setOnClickListener(new MyOnClickListener(position));

            Log.d("ContactAdapter", "contact name is: " + contact.getName());
            TextView textView = (TextView) holder.mLinearLayout.findViewById(R.id.label_contact_name);
            textView.setText(contact.getName());
            TextView emailView = (TextView) holder.mLinearLayout.findViewById(R.id.button_email_contact);
            emailView.setText(contact.getEmail());
            // Taps on the e-mail text go to this listener, which gets the address and the
            // adapter's context, rather than to the row listener.
            emailView.setOnClickListener(new EmailButtonListener(contact.getEmail(), mContext));
        } else {
            // With three contacts the count is 4, and positions 1, 2 and 3 all bind the terms
            // pane.
            contactHomeView.setVisibility(View.GONE);
            contactHomeView.setEnabled(false);
            contactTermsView.setVisibility(View.VISIBLE);
            contactTermsView.setEnabled(true);

            contactTermsView.setOnClickListener(new LinkButtonListener(mContext.getResources().getString(R.string.link_url_8), mContext));
        }
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Note: plus one for the terms button card
        return items.size() + 1;
    }

    class MyOnClickListener implements View.OnClickListener {
        int position;
        public MyOnClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            Log.i("Position", String.valueOf(position));
            HcContact option = items.get(position);
        }
    }

    private class LinkButtonListener implements View.OnClickListener {
        String url;
        Context context;

        public LinkButtonListener(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // These casts require the adapter's context to be a MainActivity whose tabcontent
            // container holds a ContactsFragment.
            MainActivity main = (MainActivity) mContext;
            ContactsFragment contactFrag = (ContactsFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            BaseDetailFragment detailFrag = (BaseDetailFragment) contactFrag.getChildFragmentManager().findFragmentById(R.id.links_detail_frag);
            // A fragment present in links_detail_frag marks the two-pane layout; without one, the
            // link opens full screen in LinkActivity under the extra key linkUrl.
            if (detailFrag == null) {
                Intent intent = new Intent(mContext, LinkActivity.class);
                intent.putExtra("linkUrl", url);
                mContext.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("linkUrl", url);
                DetailLinkFragment dv = new DetailLinkFragment();
                dv.setArguments(bundle);
                FragmentManager fragmentManager = contactFrag.getChildFragmentManager();
                FragmentTransaction tx = fragmentManager.beginTransaction();
                // The replace happens inside the ContactsFragment's child manager and is pushed on
                // the back stack as "link", so Back restores the previous detail fragment.
                tx.replace(R.id.links_detail_frag, dv);
                tx.addToBackStack("link");
                tx.commit();
            }
        }
    }
}
