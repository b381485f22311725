/*
 * Binds three parallel lists of names, dates and image Uris to rows inflated from layout_listitem.
 * Each image is loaded through Picasso and shrunk by BitmapTransform so that its longer side fits
 * THUMBNAIL_SIZE. A tap starts ImageViewActiviyt with the row's index as text. The two subclasses
 * reuse its fields, ViewHolder and item count and replace only the binding, so a change to these
 * members reaches all three lists.
 */
package com.rennoria.administrator.videostatus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the Images tab. The lists are the fragment's own objects, read at each bind. A tap
 * opens ImageViewActiviyt at that row.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    /**
     * Passed as both bounds to BitmapTransform, which scales the longer side to the bound and
     * keeps the shape; by the rule the tests show with 800, a 400x200 image becomes 200x100.
     */
    static final int THUMBNAIL_SIZE = 200;
    Context mContext;
    /**
     * mNames decides the row count, so mDate and mImageUrls must be at least as long, index for
     * index.
     */
    ArrayList<String> mNames;
    ArrayList<String> mDate;
    ArrayList<Uri> mImageUrls;

    public RecyclerViewAdapter(Context context, ArrayList<String> names, ArrayList<String> date, ArrayList<Uri> imageUrls) {
        mContext = context;
        mNames = names;
        mDate = date;
        mImageUrls = imageUrls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to attach it itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(mNames.get(position));
        holder.date.setText(mDate.get(position));
        Picasso.with(mContext).load(mImageUrls.get(position))
                .transform(new BitmapTransform(THUMBNAIL_SIZE, THUMBNAIL_SIZE)).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageViewActiviyt.class);
                // The index is the row position at the time of binding, sent as text, so the
                // second row sends "1"; the viewer has to read it with getStringExtra.
                intent.putExtra("position", String.valueOf(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows added to the shared lists show only once the adapter is notified of the change.
        return mNames.size();
    }

    /**
     * Holds the three views looked up once per inflated row, so rebinding a recycled row does no
     * further findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
        }
    }
}
