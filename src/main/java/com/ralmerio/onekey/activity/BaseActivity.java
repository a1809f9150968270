package com.ralmerio.onekey.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralmerio.onekey.OneKeyApplication;

/**
 * Base of the app's screens: the up button on the action bar, and the auto-close timer armed
 * again by each user interaction.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeButton();
    }

    /**
     * Shows the home/up button on the support action bar, if there is one.
     */
    protected void showHomeButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        OneKeyApplication.getInstance().setCurrentActivity(this);
    }
}
