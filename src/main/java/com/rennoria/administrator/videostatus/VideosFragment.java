/*
 * Builds the list of WhatsApp status videos for a RecyclerView. For each .mp4 in the .Statuses
 * folder, it records the file name, a last-modified time string and a file Uri in three parallel
 * lists. The adapter holds these same list objects. getVideos runs when the view is created and on
 * each pull-to-refresh, clearing and refilling them in place, and notifyDataSetChanged then shows
 * the new contents.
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

public class VideosFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Static, so every instance of this fragment shares one set of lists. Entry i in mNames, mDate
     * and mImageUrls describes the same file.
     */
    private static ArrayList<String> mNames = new ArrayList<>();
    private static ArrayList<String> mDate = new ArrayList<>();
    private static ArrayList<Uri> mImageUrls= new ArrayList<>();
    View v;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override   //attach xml file with class
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_images, container, false);
        recyclerView = v.findViewById(R.id.RecyclerView);
        VRecyclerViewAdapter recyclerViewAdapter = new VRecyclerViewAdapter(getContext(),mNames,mDate,mImageUrls);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(recyclerViewAdapter);
        mSwipeRefreshLayout = v.findViewById(R.id.swip);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVideos();
                recyclerView.getAdapter().notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        getVideos();
    }

    public void getVideos() {

        mNames.removeAll(mNames);      //clear list
        mImageUrls.removeAll(mImageUrls);
        mDate.removeAll(mDate);

        //get path from device
        File targetDirector = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        if (targetDirector.exists()) {
            File[] files = targetDirector.listFiles();
            // files is checked for null because listFiles returns null when the folder cannot be
            // read. The filter and order match VideoViewActivity.getVideos.
            for (int i = 0; files != null && i < files.length; i++) {
                String extension = files[i].getAbsolutePath().substring(files[i].getAbsolutePath().lastIndexOf("."));
                if(files.length>0 && files[i].exists() && extension.equals(".mp4")) {

                    Long lastModified = files[i].lastModified();

                    // lastModified, a Long in milliseconds, is formatted in the device's default
                    // time zone, day first, with a 24-hour clock.
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String date = format.format(lastModified);

                    Uri path = Uri.fromFile(new File(files[i].toString()));
                    mImageUrls.add(path);
                    mDate.add(date);
                    mNames.add(files[i].getName().toString());



                }
            }
        }

    }

}
