package com.mivorio.dev623619.app638424;

/**
 * Base of the launcher dashboard.
 */
public abstract class DashboardActivity extends MivorioActivity {
}
