/*
 * Lists every entry of the "Status Downloader" folder with its name and modification time in a
 * vertical RecyclerView through SRecyclerView, rescanning on pull-to-refresh. The three static
 * lists are parallel, index i in each describing one entry, and are shared by every instance;
 * getdata clears and refills them in place. Data is loaded in onCreate, before the view is built,
 * so the lists are already filled when onCreateView passes them to the adapter.
 */
package com.rennoria.administrator.videostatus;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

public class RecentlyDownloadFragment extends Fragment {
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
        SRecyclerView recyclerViewAdapter = new SRecyclerView(getContext(), mNames, mDate, mImageUrls);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerViewAdapter);
        mSwipeRefreshLayout = v.findViewById(R.id.swip);
        // Rescans the folder, tells the adapter that all data may have changed, then stops the
        // refresh spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
                getdata();
                recyclerView.getAdapter().notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
        });
        return v;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getdata();
    }

    public void getdata() {
        // Cleared in place, since the adapter was given these list objects; clearing also keeps
        // repeated scans from duplicating entries.
        mNames.removeAll(mNames);
        mImageUrls.removeAll(mImageUrls);
        mDate.removeAll(mDate);

        File imageDirectory = new File(Environment.getExternalStorageDirectory() + "/Status Downloader/");

        if (imageDirectory.exists()) {
            File[] imagesFile = imageDirectory.listFiles();
            // A null listing, such as for a folder that can't be read, leaves the lists empty.
            for (int c = 0; imagesFile != null && c < imagesFile.length; c++) {
                String ext = "";
                // lastIndexOf gives -1 when the path has no dot, and this guard keeps substring
                // from being called with it, leaving ext empty.
                if (imagesFile[c].getAbsolutePath().lastIndexOf(".") >= 0)
                    ext = imagesFile[c].getAbsolutePath().substring(imagesFile[c].getAbsolutePath().lastIndexOf("."));
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String lastModDate = sdf.format(imagesFile[c].lastModified());
                // No entry is filtered out: files of any type and subfolders are all added, in
                // listFiles order.
                mImageUrls.add(Uri.fromFile(imagesFile[c]));
                mDate.add(lastModDate);
                mNames.add(imagesFile[c].getName().toString());
            }
        }
    }
}
