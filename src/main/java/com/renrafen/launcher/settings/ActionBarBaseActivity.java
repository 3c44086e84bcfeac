/*
 * Serves as the template for the settings screens. The base fixes when each empty hook runs, so
 * views found in findViews exist before setupActionBar and setupViews use them, and a screen
 * overrides only what it needs.
 */
package com.renrafen.launcher.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the settings screens. onCreate runs the hooks in order: the layout (initLayout or
 * setContentLayout), the views (findViews, bindPermissionAlert), the action bar (setupActionBar),
 * then the content (setupViews, loadAppInfo). Back, from the key or the action bar's up button,
 * calls onNavigateBack; onDestroy calls clearState. A screen overrides the hooks it needs.
 */
public class ActionBarBaseActivity extends AppCompatActivity {
    /**
     * The action bar's title view where a screen brings its own; it follows setTitle.
     */
    public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layout hooks always run, one after the other, so a screen should set its content
        // view in only one of them.
        initLayout(savedInstanceState);
        setContentLayout(savedInstanceState);
        findViews();
        bindPermissionAlert();
        setupActionBar();
        setupViews(savedInstanceState);
        loadAppInfo(savedInstanceState);
    }

    public void initLayout(Bundle savedInstanceState) {
    }

    public void setContentLayout(Bundle savedInstanceState) {
    }

    public void findViews() {
    }

    public void bindPermissionAlert() {
    }

    /**
     * By default the action bar shows the title with an up button.
     */
    public void setupActionBar() {
        // There may be no support action bar, for example under a theme without one, so the up
        // button is enabled only when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setupViews(Bundle savedInstanceState) {
    }

    public void loadAppInfo(Bundle savedInstanceState) {
    }

    public void onNavigateBack() {
    }

    public void clearState() {
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Stays null unless a screen assigns it, and then setTitle updates both the window title
        // and this view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button finishes directly after onNavigateBack instead of going through
            // onBackPressed, so onNavigateBack runs once per exit.
            onNavigateBack();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Runs before the default back handling finishes the activity, so the screen can still
        // save or read its state.
        onNavigateBack();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Runs before the superclass tears the activity down.
        clearState();
        super.onDestroy();
    }
}
