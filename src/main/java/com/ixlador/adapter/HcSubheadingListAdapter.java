/*
 * Binds a list of subheadings to rows that show their titles and, on a tap, moves the user one
 * level deeper. The click listener asks HcSubheadingDao whether the tapped subheading has
 * children. It then finds HomeFragment in the host MainActivity's tabcontent container and checks
 * whether a detail pane is present. A subheading with children replaces the master pane with a
 * SubheadingFragment. A leaf subheading opens in the detail pane when there is one, or in
 * ContentActivity when there is not. Every route passes the tapped id as parentId with parentType
 * 2.
 */
package com.ixlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ixlador.activity.ContentActivity;
import com.ixlador.activity.MainActivity;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcSubheading;
import com.ixlador.fragment.base.BaseDetailFragment;
import com.ixlador.fragment.home.DetailContentFragment;
import com.ixlador.fragment.home.HomeFragment;
import com.ixlador.fragment.home.SubheadingFragment;

import java.util.ArrayList;
import java.util.List;

public class HcSubheadingListAdapter extends
        RecyclerView.Adapter<HcSubheadingListAdapter.ViewHolder> {
    public ArrayList<HcSubheading> items;
    /**
     * This must be the MainActivity that hosts HomeFragment, because onClick casts it to reach the
     * fragment managers.
     */
    private Context mContext;

    public HcSubheadingListAdapter(List<HcSubheading> objects, Context context) {
        // The cast requires an ArrayList. It keeps the caller's own list rather than a copy, so
        // later edits to that list show up in the next bind and in getItemCount.
        items = (ArrayList<HcSubheading>) objects;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_subheading, parent, false);

        ViewHolder vh = new ViewHolder(ll);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final HcSubheading subheading = items.get(position);
        Log.d("SubheadingAdapter", "subheading name is: " + subheading.getTitle());

        TextView textView = (TextView) holder.mLinearLayout
                .findViewById(R.id.subheading_title);
        textView.setText(subheading.getTitle());

        // Each bind attaches a new listener, replacing the one a recycled row carried, so a tap
        // uses the position this row was last bound to.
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
        /**
         * This is fixed at bind time and indexes items again on click, so it points at the right
         * subheading only while items is unchanged since the row was bound.
         */
        int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.i("Position", String.valueOf(position));
            HcSubheading option = items.get(position);
            int subId = option.getUniqueId();

            HcSubheadingDao subDao = new HcSubheadingDao(mContext);
            // Only the number of children matters below: a non-empty result opens another list,
            // and an empty one opens the subheading's content.
            ArrayList<HcSubheading> subheadings = subDao.getAllSubheadingsForSubheading(subId);


            MainActivity main = (MainActivity)mContext;
            Fragment tab = main.getSupportFragmentManager().findFragmentById(
                    R.id.tabcontent);
            HomeFragment homeFragment = (HomeFragment)tab;

            // This is null when no fragment sits in home_detail_frag, and that decides whether
            // leaf content opens in an activity or in the pane.
            BaseDetailFragment detailFrag = (BaseDetailFragment) homeFragment
                    .getChildFragmentManager()
                    .findFragmentById(R.id.home_detail_frag);

            // without a detail pane, content opens in its own activity
            if (detailFrag == null) {
                if (subheadings.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentId", subId);
                    bundle.putInt("parentType", 2);
                    bundle.putInt("iconId", 1);

                    SubheadingFragment dv = new SubheadingFragment();
                    dv.setArguments(bundle);

                    FragmentManager fragmentManager = homeFragment.getChildFragmentManager();
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    // Children replace the master list inside HomeFragment, and the back-stack
                    // entry lets Back return to the previous level.
                    tx.replace(R.id.home_master_frag, dv);
                    tx.addToBackStack("subheadings");
                    tx.commit();
                }
                else {
                    // These are the same parentId and parentType values that the two-pane branch
                    // puts in its bundle.
                    Intent intent = new Intent(mContext, ContentActivity.class);
                    intent.putExtra("parentId", subId);
                    intent.putExtra("parentType", 2);
                    mContext.startActivity(intent);
                }
            }
            else {
                // This is the same master-pane replacement as in the single-pane branch, so the
                // list drills down in place in both layouts.
                if (subheadings.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentId", subId);
                    bundle.putInt("parentType", 2);
                    bundle.putInt("iconId", 1);

                    SubheadingFragment dv = new SubheadingFragment();
                    dv.setArguments(bundle);

                    FragmentManager fragmentManager = homeFragment.getChildFragmentManager();
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    tx.replace(R.id.home_master_frag, dv);
                    tx.addToBackStack("subheadings");
                    tx.commit();
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentId", subId);
                    bundle.putInt("parentType", 2);

                    DetailContentFragment dv = new DetailContentFragment();
                    dv.setArguments(bundle);

                    FragmentManager fragmentManager = homeFragment.getChildFragmentManager();
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    // Leaf content fills the detail pane while the master list stays, and Back
                    // restores the previous detail fragment.
                    tx.replace(R.id.home_detail_frag, dv);
                    tx.addToBackStack("content");
                    tx.commit();
                }
            }
        }
    }

}
