/*
 * Abstract DashboardActivity base whose subclasses must handle AdapterView item clicks.
 */
package com.mivorio.dev623619.app638424;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener {
}
