/*
 * Binds bookmarked content items into a grid of heading-style tiles and opens the chosen item's
 * content on tap. Each bind looks up the item's parent through a freshly built DAO to fill the
 * title and a two-digit number: a heading when the parent type is 1, a subheading when it is 2. It
 * tints the title and number circle by position unless CMS_ID is "3". For CMS_ID "2" it walks up
 * the subheadings to a heading to pick a chapter icon. The click listener needs a MainActivity
 * whose tab content is a BookmarksFragment, and it chooses between that fragment's detail pane and
 * ContentActivity.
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
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcContent;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.data.dto.HcSubheading;
import com.ixlador.fragment.base.BaseDetailFragment;
import com.ixlador.fragment.bookmarks.BookmarksFragment;
import com.ixlador.fragment.home.DetailContentFragment;

import java.util.ArrayList;
import java.util.List;

public class HcFavoriteGridAdapter extends RecyclerView.Adapter<HcFavoriteGridAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy, and the constructor's cast requires an
     * ArrayList.
     */
    public ArrayList<HcContent> items;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;

        public ViewHolder(LinearLayout ll) {
            super(ll);
            mLinearLayout = ll;
        }
    }

    public HcFavoriteGridAdapter(List<HcContent> objects, Context context) {
        items = (ArrayList<HcContent>) objects;
        mContext = context;
    }

    @Override
    public HcFavoriteGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_heading, parent, false);
        HcFavoriteGridAdapter.ViewHolder vh = new HcFavoriteGridAdapter.ViewHolder(ll);

        return vh;
    }

    @Override
    public void onBindViewHolder(final HcFavoriteGridAdapter.ViewHolder holder, final int position) {
        HcContent content = items.get(position);

        // An empty title and 0 stay in place when the parent type is neither 1 nor 2, so such an
        // item shows a blank title and "00".
        String title = "";
        int number = 0;
        // Parent type 1 means the item sits under a heading and 2 under a subheading; the same
        // codes drive the icon walk below and the click extras.
        if (content.getParentType() == 1) {
            HcHeadingDao hDao = new HcHeadingDao(mContext);
            HcHeading contentParent = hDao.getRow(content.getParentId());
            title = contentParent.getTitle();
            number = contentParent.getNumber();
        } else if (content.getParentType() == 2) {
            HcSubheadingDao shDao = new HcSubheadingDao(mContext);
            HcSubheading contentParent = shDao.getRow(content.getParentId());
            title = contentParent.getTitle();
            number = contentParent.getNumber();
        } else {
            Log.e("HcFavoriteGridAdapter", "content parent type is invalid");
        }

        TextView textView = (TextView) holder.mLinearLayout.findViewById(R.id.heading_title);
        textView.setText(title);
        holder.mLinearLayout.setOnClickListener(new MyOnClickListener(position));

        // Set color based on position
        float redColor = 60 + (-42 / items.size()) * position;
        // Each channel is a base value plus a per-position step, and the step is an integer
        // division by the item count, truncated toward zero. With 5 items at position 2: red is 60
        // + (-8)*2 = 44, green is 185 + (-23)*2 = 139 and blue is 131 + 4*2 = 139. With more than
        // 20 items the blue step is 0, and with more than 42 the red step is 0 too. Binding only
        // happens for positions below items.size(), so the divisor is at least 1.
        float greenColor = 185 + (-115 / items.size()) * position;
        float blueColor = 131 + (20 / items.size()) * position;
        // Cast to int
        int red = (int) redColor;
        int green = (int) greenColor;
        int blue = (int) blueColor;
        // Apply color
        int color = Color.argb(255, red, green, blue);

        // CMS_ID "3" keeps the title colour that the layout defines.
        if (!BuildConfig.CMS_ID.equals("3")) {
            textView.setTextColor(color);
        }

        textView = (TextView) holder.mLinearLayout.findViewById(R.id.heading_number_circle);
        String headingNumber;
        // Numbers below 10 get a leading zero: 7 becomes "07" and 0 becomes "00", while 12 stays
        // "12".
        if (number > 9) {
            headingNumber = "" + number;
        } else {
            headingNumber = "0" + number;
        }

        textView.setText(headingNumber);

        // The background drawable is recoloured in place, and only when it is a ShapeDrawable or a
        // GradientDrawable and CMS_ID is not "3".
        Drawable background = textView.getBackground();
        if (!BuildConfig.CMS_ID.equals("3")) {
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable)background).getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable)background).setColor(color);
            }
        }

        ImageView imageView = (ImageView) holder.mLinearLayout.findViewById(R.id.heading_icon);

        // If we are using icons, drawables must be set at run-time
        if (BuildConfig.CMS_ID.equals("2")) {
            // This value is a placeholder: the loop only exits right after iconId has been read
            // from a heading row.
            int iconId = 1;

            HcHeadingDao hDao = new HcHeadingDao(mContext);
            HcSubheadingDao shDao = new HcSubheadingDao(mContext);
            int parentID = content.getParentId();
            int parentType = content.getParentType();
            // The loop ends only on reaching parent type 1. Any other type is read as a subheading
            // and replaced by that subheading's own parent.
            boolean iconFound = false;
            // Traverse down from the current content's parent in order to find the icon id of the highest level chapter.
            while (!iconFound) {
                // For example, content under subheading 8, whose parent is subheading 3, whose
                // parent is heading 2, reads rows 8 and 3 and then takes heading 2's icon id.
                if (parentType == 1) {
                    iconId = hDao.getRow(parentID).getIconId();
                    iconFound = true;
                } else {
                    HcSubheading nextSubheading = shDao.getRow(parentID);
                    parentID = nextSubheading.getParentId();
                    parentType = nextSubheading.getParentType();
                }
            }
            // The number circle is cleared so the tile shows the icon in place of the digits.
            textView.setText("");
            Log.i("HcFavoriteGridAdapter", "iconId: " + iconId);
            Log.i("HcFavoriteGridAdapter", "Content: " + content.getContent());
            int resId = WhiteLabelConfig.CHAPTER_ICONS_ARRAY[iconId - 1]; // -1 to accommodate for the fact that icons ids start at 1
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
            HcContent option = items.get(position);

            // These casts require the adapter's context to be a MainActivity whose tabcontent
            // container holds a BookmarksFragment.
            MainActivity main = (MainActivity) mContext;
            BookmarksFragment bookFrag = (BookmarksFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            BaseDetailFragment detailFrag = (BaseDetailFragment) bookFrag.getChildFragmentManager().findFragmentById(R.id.book_detail_frag);
            // Without a detail pane the content opens in ContentActivity
            if (detailFrag == null) {
                // parentId and parentType identify which content to show, and the same two keys go
                // into the fragment arguments in the two-pane branch.
                Intent intent = new Intent(mContext.getApplicationContext(), ContentActivity.class);
                intent.putExtra("parentId", option.getParentId());
                intent.putExtra("parentType", option.getParentType());
                mContext.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("parentId", option.getParentId());
                bundle.putInt("parentType", option.getParentType());
                DetailContentFragment dv = new DetailContentFragment();
                dv.setArguments(bundle);
                FragmentManager fragmentManager = bookFrag.getChildFragmentManager();
                FragmentTransaction tx = fragmentManager.beginTransaction();
                // In the two-pane layout the detail pane inside BookmarksFragment is replaced and
                // the step is pushed as "bookmarked_content", so Back restores the earlier detail.
                tx.replace(R.id.book_detail_frag, dv);
                tx.addToBackStack("bookmarked_content");
                tx.commit();
            }
        }
    }
}
