/*
 * Binds the Saved tab's rows and picks per row, by the end of the Uri's path, whether the file is
 * a video. Videos get a frame made by ThumbnailUtils, and any other file is loaded by Picasso
 * through the parent's resize. A tap sends the row's full Uri string instead of an index: under
 * "extra_item" for a video and under "jdoe" otherwise.
 */
package com.rennoria.administrator.videostatus;

import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the Saved tab. A .mp4 opens ViewSaveVideoActivity, anything else
 * ViewSavedImagesActivity, each with the row's Uri.
 */
public class SRecyclerView extends RecyclerViewAdapter {

    public SRecyclerView(Context context, ArrayList<String> names, ArrayList<String> date, ArrayList<Uri> imageUrls) {
        super(context, names, date, imageUrls);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Uri uri = mImageUrls.get(position);
        // The check is case-sensitive and looks only at the suffix, so "clip.MP4" or "clip.mkv" is
        // treated as an image.
        final boolean video = uri.getPath().endsWith(".mp4");
        holder.name.setText(mNames.get(position));
        holder.date.setText(mDate.get(position));
        if (video) {
            // A recycled row may still have a Picasso load aimed at it from an earlier image row;
            // cancelling it stops that image from landing over this video frame when it finishes.
            Picasso.with(mContext).cancelRequest(holder.thumbnail);
            // createVideoThumbnail returns null when no frame can be read, which leaves the
            // thumbnail blank.
            holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
        } else {
            Picasso.with(mContext).load(uri).transform(new BitmapTransform(THUMBNAIL_SIZE, THUMBNAIL_SIZE)).into(holder.thumbnail);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, video ? ViewSaveVideoActivity.class : ViewSavedImagesActivity.class);
                intent.putExtra(video ? "extra_item" : "jdoe", uri.toString());
                mContext.startActivity(intent);
            }
        });
    }
}
