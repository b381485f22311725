/*
 * Lists the .jpg files of the WhatsApp statuses folder, with names and modification times, in a
 * vertical RecyclerView and rescans on pull-to-refresh. The three static lists are parallel, index
 * i in each describing one file, and are shared by every instance of this fragment. They are
 * handed to RecyclerViewAdapter in onCreateView, and getImages refills them in place, first in
 * onViewCreated and again on each refresh, after which the adapter is notified.
 */
package com.rennoria.administrator.videostatus;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ImagesFragment extends Fragment {
    private static ArrayList<String> mNames = new ArrayList<>();
    private static ArrayList<String> mDate = new ArrayList<>();
    private static ArrayList<Uri> mImageUrls = new ArrayList<Uri>();
    View v;
    RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_images, container, false);

        recyclerView = v.findViewById(R.id.RecyclerView);
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(getContext(), mNames, mDate, mImageUrls);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerViewAdapter);

        mSwipeRefreshLayout = v.findViewById(R.id.swip);
        // Rescans the folder, tells the adapter that all data may have changed, then stops the
        // refresh spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
                getImages();
                recyclerView.getAdapter().notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getImages();
    }


    public void getImages() {
        // Cleared in place rather than replaced, because the adapter was given these same list
        // objects; clearing also stops repeated scans from duplicating entries.
        mNames.removeAll(mNames);
        mImageUrls.removeAll(mImageUrls);
        mDate.removeAll(mDate);

        File folder = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        if (folder.exists()) {
            File[] listFile = folder.listFiles();
            // listFiles returns null when the folder can't be listed, and the check then leaves
            // the lists empty.
            for (int c = 0; listFile != null && c < listFile.length; c++) {
                String ext = "";
                ext = listFile[c].getAbsolutePath().substring(listFile[c].getAbsolutePath().lastIndexOf("."));
                // Times come out as day/month/four-digit year followed by 24-hour hours, minutes
                // and seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String lastModDate = sdf.format(listFile[c].lastModified());
                // Only names ending in lower-case ".jpg" are added, so ".JPG", ".jpeg" and ".png"
                // files are left out.
                if (listFile[c].exists() && ext.equals(".jpg")) {

                    mImageUrls.add(Uri.fromFile(listFile[c]));
                    mDate.add(lastModDate);
                    mNames.add(listFile[c].getName().toString());
                }
            }
        }
    }
}
