/*
 * Lists five rows, the four audio screens and then settings. A tap on one of the first four starts
 * that screen from the callback handed to the interstitial helper; the last row starts the
 * settings activity directly.
 */
package com.mivorio.dev623619.app638424;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the four audio screens and the settings. A screen opens through the
 * interstitial helper; the settings open their own screen.
 */
public class MivorioDashboardActivity extends ActionBarListDashboardActivity {
    /**
     * The order must match the first four adapter rows, since the clicked position indexes this
     * array.
     */
    private static final Class<?>[] SCREENS = { Audio165790.class, Audio165791.class, Audio165792.class, Audio165793.class };

    private final InterstitialHelperBase interstitial = new NoInterstitialHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] {
                getString(R.string.audio165790_name), getString(R.string.audio165791_name),
                getString(R.string.audio165792_name), getString(R.string.audio165793_name),
                getString(R.string.settings) }));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 4, the settings row, is the only one past the end of SCREENS.
        if (position < SCREENS.length) {
            interstitial.show(this, () -> startActivity(new Intent(this, SCREENS[position])));
        } else {
            startActivity(new Intent(this, MivorioSettingsActivity.class));
        }
    }
}
