/*
 * Binds the Videos tab. Each thumbnail is a MINI_KIND frame that ThumbnailUtils decodes from the
 * row's file path at every bind. A tap sends the row index as text under "extra_item" to
 * VideoViewActivity, and the tests expect "0" for the first row. The names, dates, item count and
 * holder come from RecyclerViewAdapter.
 */
package com.rennoria.administrator.videostatus;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;

/**
 * Rows of the Videos tab, with a frame of each video as its thumbnail. A tap opens
 * VideoViewActivity at that row.
 */
public class VRecyclerViewAdapter extends RecyclerViewAdapter {

    public VRecyclerViewAdapter(Context context, ArrayList<String> names, ArrayList<String> date, ArrayList<Uri> imageUrls) {
        super(context, names, date, imageUrls);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(mNames.get(position));
        holder.date.setText(mDate.get(position));
        // The Uri's getPath is used as a file path, so only file Uris give a frame; if no frame
        // can be read, the null result clears the view.
        holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(mImageUrls.get(position).getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("extra_item", String.valueOf(position));
                mContext.startActivity(intent);
            }
        });
    }
}
