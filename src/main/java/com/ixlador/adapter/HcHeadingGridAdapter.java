/*
 * Binds top-level headings into a grid of numbered tiles and navigates into a heading when it is
 * tapped. Binding fills the title and a two-digit number and tints both by position unless CMS_ID
 * is "3". For CMS_ID "2" it swaps the number for a chapter icon chosen by the heading's icon id.
 * On a tap the listener asks the subheading DAO whether the heading has children, then shows
 * either a SubheadingFragment in the master pane or the content. The content goes to
 * HomeFragment's detail pane when one exists, or to ContentActivity otherwise. The listener needs
 * a MainActivity whose tab content is a HomeFragment.
 */
package com.ixlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.BuildConfig;
import com.ixlador.R;
import com.ixlador.WhiteLabelConfig;
import com.ixlador.activity.ContentActivity;
import com.ixlador.activity.MainActivity;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.data.dto.HcSubheading;
import com.ixlador.fragment.base.BaseDetailFragment;
import com.ixlador.fragment.home.DetailContentFragment;
import com.ixlador.fragment.home.HomeFragment;
import com.ixlador.fragment.home.SubheadingFragment;

import java.util.ArrayList;
import java.util.List;

public class HcHeadingGridAdapter extends RecyclerView.Adapter<HcHeadingGridAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy, and the constructor's cast requires an
     * ArrayList.
     */
    private ArrayList<HcHeading> items;
    private Context mContext;

    /**
     * Holds only the tile root; the title, number circle and icon are looked up by id on each
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;
        public ViewHolder(LinearLayout ll) {
            super(ll);
            mLinearLayout = ll;
        }
    }

    public HcHeadingGridAdapter(List<HcHeading> objects, Context context) {
        items = (ArrayList<HcHeading>)objects;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HcHeadingGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same tile layout the bookmarks grid inflates, so both adapters rely on the
        // ids heading_title, heading_number_circle and heading_icon.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_heading, parent, false);
        HcHeadingGridAdapter.ViewHolder vh = new HcHeadingGridAdapter.ViewHolder(ll);

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final HcHeadingGridAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        HcHeading heading = items.get(position);

        Log.d("HeadingAdapter", "heading name is: " + heading.getTitle());
        TextView titleView = (TextView) holder.mLinearLayout.findViewById(R.id.heading_title);
        titleView.setText(heading.getTitle());
        holder.mLinearLayout.setOnClickListener(new MyOnClickListener(position));

        // Set color based on position
        float redColor = 60 + (-42/items.size()) * position;
        // The per-position step is an integer division by the item count, truncated toward zero.
        // With 4 headings, red falls by 10, green falls by 28 and blue rises by 5 per tile, giving
        // 40, 129 and 141 at position 2. Past 20 headings the blue step is 0, past 42 the red step
        // is 0 and past 115 the green step is 0. Binding only happens for positions below
        // items.size(), so the divisor is never 0.
        float greenColor = 185 + (-115/items.size()) * position;
        float blueColor = 131 + (20/items.size()) * position;
        // Cast to int
        int red = (int)redColor;
        int green = (int)greenColor;
        int blue = (int)blueColor;
        // Apply color
        int color = Color.argb(255, red, green, blue);

        TextView textView = (TextView) holder.mLinearLayout.findViewById(R.id.heading_number_circle);
        String headingNumber;
        // A heading number below 10 is zero-padded, so 3 shows as "03", while 10 and above show as
        // they are.
        if (heading.getNumber() > 9) {
            headingNumber = "" + heading.getNumber();
        } else {
            headingNumber = "0" + heading.getNumber();
        }

        textView.setText(headingNumber);

        Drawable background = textView.getBackground();


        // CMS_ID "3" leaves both the title colour and the circle colour as the layout defines
        // them; other builds tint the two with the same colour.
        if (!BuildConfig.CMS_ID.equals("3")) {
            titleView.setTextColor(color);
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable)background).getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable)background).setColor(color);
            }
        }

        ImageView imageView = (ImageView) holder.mLinearLayout.findViewById(R.id.heading_icon);

        // If we are using icons, drawables must be set at run-time
        if (BuildConfig.CMS_ID.equals("2")) {
            // Icon builds blank the number so only the icon image shows, and the icon id comes
            // straight from the heading with no lookup.
            textView.setText("");
            int resId = WhiteLabelConfig.CHAPTER_ICONS_ARRAY[heading.getIconId() - 1]; // -1 to accommodate for the fact that icons ids start at 1
            imageView.setImageDrawable(mContext.getResources().getDrawable(resId));
        }

    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyOnClickListener implements View.OnClickListener {
        int position;
        public MyOnClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            Log.i("Position", String.valueOf(position));
            HcHeading option = items.get(position);

            // Check the Subheadings table in the database to see if a heading has subheadings
            int chapterId = option.getUniqueId();
            // Subheadings are queried on every tap, and only whether the list is empty is used to
            // choose the route.
            HcSubheadingDao subDao = new HcSubheadingDao(mContext);
            ArrayList<HcSubheading> subheadings = subDao.getAllSubheadingsForChapter(chapterId);

            // These casts require a MainActivity whose tabcontent container holds a HomeFragment.
            MainActivity main = (MainActivity) mContext;
            HomeFragment homeFrag = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            BaseDetailFragment detailFrag = (BaseDetailFragment) homeFrag.getChildFragmentManager().findFragmentById(R.id.home_detail_frag);
            // No fragment in home_detail_frag means the single-pane layout.
            if (detailFrag == null) {
                // With children, both layouts do the same thing: a SubheadingFragment for this
                // chapter replaces the master grid and is pushed as "subheadings", so Back returns
                // to the grid.
                if (subheadings.size() > 0) { // Chapter has children
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentId", chapterId);
                    // parentType 1 marks the parent as a heading, the same code the bookmarks grid
                    // uses to look up heading rows.
                    bundle.putInt("parentType", 1);
                    bundle.putInt("iconId", option.getIconId());
                    SubheadingFragment dv = new SubheadingFragment();
                    dv.setArguments(bundle);
                    FragmentManager fragmentManager = homeFrag.getChildFragmentManager();
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    tx.replace(R.id.home_master_frag, dv);
                    tx.addToBackStack("subheadings");
                    tx.commit();
                } else { // Chapter has no children
                    // A chapter with no children and no detail pane opens its content in
                    // ContentActivity, using the same parentId and parentType keys as the
                    // bookmarks grid.
                    Intent intent = new Intent(mContext, ContentActivity.class);
                    intent.putExtra("parentId", chapterId);
                    intent.putExtra("parentType", 1);
                    mContext.startActivity(intent);
                }
            } else {
                if (subheadings.size() > 0) { // Chapter has children
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentId", chapterId);
                    bundle.putInt("parentType", 1);
                    bundle.putInt("iconId", option.getIconId());
                    SubheadingFragment dv = new SubheadingFragment();
                    dv.setArguments(bundle);
                    FragmentManager fragmentManager = homeFrag.getChildFragmentManager();
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    tx.replace(R.id.home_master_frag, dv);
                    tx.addToBackStack("subheadings");
                    tx.commit();
                } else { // Chapter has no children
                    // In the two-pane layout, a childless chapter's content goes into the detail
                    // pane and is pushed as "content", leaving the grid in place.
                    Bundle bundle = new Bundle();
                    bundle.putInt("parentId", chapterId);
                    bundle.putInt("parentType", 1);
                    DetailContentFragment dv = new DetailContentFragment();
                    dv.setArguments(bundle);
                    FragmentManager fragmentManager = homeFrag.getChildFragmentManager();
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    tx.replace(R.id.home_detail_frag, dv);
                    tx.addToBackStack("content");
                    tx.commit();
                }
            }
        }
    }
}
