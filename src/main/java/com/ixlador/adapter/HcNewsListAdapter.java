package com.ixlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.R;
import com.ixlador.activity.NewsActivity;
import com.ixlador.data.dto.HcNews;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists news items with title, age and a short plain-text preview. A click opens NewsActivity for
 * that item.
 */
public class HcNewsListAdapter extends
        RecyclerView.Adapter<HcNewsListAdapter.ViewHolder>{
    private ArrayList<HcNews> items;
    private Context mContext;

    /**
     * objects must be an ArrayList, or the cast throws ClassCastException. The list is kept, not
     * copied.
     */
    public HcNewsListAdapter(List<HcNews> objects, Context context) {
        items = (ArrayList<HcNews>) objects;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_news, parent, false);

        ViewHolder vh = new ViewHolder(ll);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final HcNews news = items.get(position);
        // The listener keeps this bind's position, so the list must not change without a rebind.
        holder.mLinearLayout.setOnClickListener(new MyOnClickListener(position));

        Log.d("NewsAdapter", "news title is: " + news.getTitle());

        TextView textView = (TextView) holder.mLinearLayout
                .findViewById(R.id.news_title);
        textView.setText(news.getTitle());

        textView = (TextView) holder.mLinearLayout
                .findViewById(R.id.news_timestamp);
        textView.setText(news.getAgoDate());


        textView = (TextView) holder.mLinearLayout
                .findViewById(R.id.news_preview);
        // The HTML body is rendered to plain text and cut to 100 characters, and the suffix is
        // always added. A 250-character text shows its first 100 plus "...(more)", and a
        // 40-character one shows all 40 plus the suffix.
        String previewText = Html.fromHtml(news.getBody()).toString();
        previewText = previewText.substring(
                0, Math.min(previewText.length(), 100)) + "...(more)";
        textView.setText(previewText);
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
            HcNews option = items.get(position);
            int newsId = option.getUniqueId();

            // Only the item's unique id travels in the intent, under newsId.
            Intent intent = new Intent(mContext.getApplicationContext(), NewsActivity.class);
            intent.putExtra("newsId", newsId);
            mContext.startActivity(intent);
        }
    }

}
