package com.dalbeza.krishnasongsangrah;

import common.IdResources;
import common.LayoutResources;
import common.StringResources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launcher screen: the list of the 21 songs. A tap stores the chosen position for MPA and opens it;
 * back from MPA returns here.
 */
public class MA extends Activity
{
    public static int selectedTrack = 0; // * Track chosen for MPA, 0..20
    public static boolean interstitialShown = false; // * Set by MPA once its interstitial was shown

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutResources.activityMain);

            ListView songList = findViewById(IdResources.songList);
            // Same order as MPA's trackNames, so the position is the track index.
            songList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    getResources().getStringArray(StringResources.trackNames)));
            songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedTrack = position; // * Selected track for the player
                    startActivity(new Intent(MA.this, MPA.class));
                }
            });
        } catch (Exception e) {
            Log.e("MA", String.valueOf(e)); // ! Normal exception
        }
    }
}
