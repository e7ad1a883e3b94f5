package com.ixlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.R;
import com.ixlador.activity.ContentActivity;
import com.ixlador.activity.SubheadingActivity;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcSubheading;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists subheadings found by a search. A click opens a deeper list or the content, each in its own
 * activity.
 */
public class HcSearchResultsListAdapter extends RecyclerView.Adapter<HcSearchResultsListAdapter.ViewHolder>{
    private ArrayList<HcSubheading> items;
    private Context mContext;

    /**
     * objects must be an ArrayList, or the cast throws ClassCastException. The list is kept, not
     * copied.
     */
    public HcSearchResultsListAdapter(List<HcSubheading> objects, Context context) {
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
        Log.d("SearchResultsAdapter", "subheading name is: " + subheading.getTitle());

        TextView textView = (TextView) holder.mLinearLayout
                .findViewById(R.id.subheading_title);
        textView.setText(subheading.getTitle());

        // The listener keeps this bind's position, so the list must not change without a rebind.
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
            HcSubheading option = items.get(position);
            int subId = option.getUniqueId();

            // Children are looked up on every click, so the choice follows what the DAO returns at
            // click time, not the state at bind time.
            HcSubheadingDao subDao = new HcSubheadingDao(mContext);
            ArrayList<HcSubheading> subheadings = subDao.getAllSubheadingsForSubheading(subId);

            // a subheading with children opens another list, otherwise its content
            if (subheadings.size() > 0) {
                // Both targets get the subheading id as parentId with parentType 2. Only the list
                // screen also gets iconId.
                Intent intent = new Intent(mContext, SubheadingActivity.class);
                intent.putExtra("parentId", subId);
                intent.putExtra("parentType", 2);
                intent.putExtra("iconId", 1);
                mContext.startActivity(intent);
            }
            else {
                Intent intent = new Intent(mContext, ContentActivity.class);
                intent.putExtra("parentId", subId);
                intent.putExtra("parentType", 2);
                mContext.startActivity(intent);
            }
        }
    }

}
