package com.ixlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.R;
import com.ixlador.activity.EventActivity;
import com.ixlador.data.dto.HcEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists events with name, time and date parts, plus a circle that turns grey for past events.
 * Tapping a row opens EventActivity.
 */
public class HcEventListAdapter extends RecyclerView.Adapter<HcEventListAdapter.ViewHolder> {
    private ArrayList<HcEvent> items;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayout;
        public ViewHolder(LinearLayout ll) {
            super(ll);
            mLinearLayout = ll;
        }
    }

    public HcEventListAdapter(List<HcEvent> objects, Context context) {
        // The list is cast, not copied. Callers must pass an ArrayList, and later changes to it
        // are seen by getItemCount.
        items = (ArrayList<HcEvent>)objects;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HcEventListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_event, parent, false);
        HcEventListAdapter.ViewHolder vh = new HcEventListAdapter.ViewHolder(ll);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final HcEventListAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        HcEvent event = items.get(position);
        // The listener is rebuilt on every bind, so its captured position matches the row
        // currently shown.
        holder.mLinearLayout.setOnClickListener(new MyOnClickListener(position));

        Log.d("EventAdapter", "Event name is: " + event.getName());
        TextView textView = (TextView) holder.mLinearLayout.findViewById(R.id.event_name);
        textView.setText(event.getName());
        textView = (TextView) holder.mLinearLayout.findViewById(R.id.event_time);
        textView.setText(event.getTimeOfDay());
        textView = (TextView) holder.mLinearLayout.findViewById(R.id.event_date_month);
        textView.setText(event.getMon());
        textView = (TextView) holder.mLinearLayout.findViewById(R.id.event_date_day);
        textView.setText(event.getDayDate());
        textView = (TextView) holder.mLinearLayout.findViewById(R.id.event_date_weekday);
        textView.setText(event.getWeekday());

        // The colour is chosen afresh on every bind, so a recycled circle from a past event does
        // not stay grey.
        int color = mContext.getApplicationContext().getResources().getColor(R.color.highlight_color);
        if (event.isInPast()) {
            color = mContext.getApplicationContext().getResources().getColor(R.color.light_grey);
        }
        LinearLayout ll = (LinearLayout) holder.mLinearLayout.findViewById(R.id.event_circle);

        // Only shape and gradient backgrounds are recoloured. Any other drawable keeps the colour
        // from the layout.
        // mutate() gives this row its own copy: rows share the drawable state of the layout.
        Drawable background = ll.getBackground().mutate();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(color);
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
            HcEvent option = items.get(position);
            int eventId = option.getUniqueId();

            // All events open EventActivity
            Intent intent = new Intent(mContext.getApplicationContext(), EventActivity.class);
            // The event is passed by its unique id, not by list position.
            intent.putExtra("eventId", eventId);
            mContext.startActivity(intent);
        }
    }
}
