package com.ixlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.R;
import com.ixlador.activity.LinkActivity;
import com.ixlador.activity.MainActivity;
import com.ixlador.data.HcLink;
import com.ixlador.fragment.base.BaseDetailFragment;
import com.ixlador.fragment.links.DetailLinkFragment;
import com.ixlador.fragment.links.LinksFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists links in a RecyclerView. A click shows the link in the detail pane when one exists, and
 * otherwise in LinkActivity.
 */
public class HcLinksListAdapter extends RecyclerView.Adapter<HcLinksListAdapter.ViewHolder>{
    private ArrayList<HcLink> items;
    private Context mContext;

    /**
     * objects must be an ArrayList, or the cast throws ClassCastException. The list is kept, not
     * copied, so changes to it show once the adapter is notified.
     */
    public HcLinksListAdapter(List<HcLink> objects, Context context) {
        items = (ArrayList<HcLink>) objects;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_link, parent, false);

        ViewHolder vh = new ViewHolder(ll);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final HcLink link = items.get(position);
        Log.d("LinksAdapter", "link name is: " + link.name);

        TextView textView = (TextView) holder.mLinearLayout
                .findViewById(R.id.subheading_title);
        textView.setText(link.name);

        ImageView image = (ImageView) holder.mLinearLayout
                .findViewById(R.id.link_image);
        // type 2 marks an application link
        if (link.type == 2) {
            image.setImageDrawable(ResourcesCompat.getDrawable(
                    mContext.getResources(), R.drawable.links_applications, null));
        } else {
            // a recycled row may still hold the applications icon
            image.setImageDrawable(null);
        }

        // The listener keeps the position of this bind. The list must not change without a rebind,
        // or a click reads a different item or goes out of range.
        holder.mLinearLayout.setOnClickListener(new MyOnClickListener(position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;

        public ViewHolder(LinearLayout ll) {
            super(ll);
            mLinearLayout = ll;
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.i("Position", String.valueOf(position));
            HcLink option = items.get(position);

            // mContext must be a MainActivity whose tabcontent fragment is a LinksFragment,
            // otherwise these casts throw ClassCastException.
            MainActivity main = (MainActivity)mContext;
            Fragment tab = main.getSupportFragmentManager().findFragmentById(
                    R.id.tabcontent);
            LinksFragment linksFrag = (LinksFragment)tab;

            BaseDetailFragment detailFrag = (BaseDetailFragment) linksFrag
                    .getChildFragmentManager()
                    .findFragmentById(R.id.links_detail_frag);

            // No detail fragment in the child manager means a single-pane layout, so the link
            // opens as a separate activity carrying the URL under linkUrl.
            if (detailFrag == null) {
                Intent intent = new Intent(mContext, LinkActivity.class);
                intent.putExtra("linkUrl", option.url);
                mContext.startActivity(intent);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putString("linkUrl", option.url);

                DetailLinkFragment dv = new DetailLinkFragment();
                dv.setArguments(bundle);

                FragmentManager fragmentManager = linksFrag.getChildFragmentManager();
                FragmentTransaction tx = fragmentManager.beginTransaction();
                tx.replace(R.id.links_detail_frag, dv);
                // Adding to the back stack lets Back restore the previous detail fragment.
                tx.addToBackStack("link");
                tx.commit();
            }
        }
    }
}
