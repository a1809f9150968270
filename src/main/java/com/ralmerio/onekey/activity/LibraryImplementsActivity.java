package com.ralmerio.onekey.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmerio.onekey.R;
import com.ralmerio.onekey.helper.LinkHelper;

/**
 *
 * Purpose of this activity is to show the name of all the library used in the application.
 *
 */
public class LibraryImplementsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout sqlCipherItem, billingItem, toastItem,
            piracyItem, animItem, progressItem, passwordItem;

    /**
     * Handle click events on this activity
     *
     * @param v Targeted View
     */
    @Override
    public void onClick(View v) {
        // Every item shares this activity as its listener, so the view id decides which project
        // page LinkHelper opens; ids without a case reach default and do nothing.
        switch (v.getId()){
            case R.id.lib_sqlcipher:
                LinkHelper.openUrl(LibraryImplementsActivity.this,
                        "https://github.com/sqlcipher/android-database-sqlcipher");
                break;
            case R.id.lib_anim:
                LinkHelper.openUrl(LibraryImplementsActivity.this,
                        "https://github.com/wirecube/android_additive_animations");
                break;
            case R.id.lib_billing:
                LinkHelper.openUrl(LibraryImplementsActivity.this,
                        "https://github.com/anjlab/android-inapp-billing-v3");
                break;
            case R.id.lib_piracy:
                LinkHelper.openUrl(LibraryImplementsActivity.this,
                        "https://github.com/javiersantos/PiracyChecker");
                break;
            case R.id.lib_toast:
                LinkHelper.openUrl(LibraryImplementsActivity.this,
                        "https://github.com/Muddz/StyleableToast");
                break;
            case R.id.lib_csv:
                LinkHelper.openUrl(LibraryImplementsActivity.this,
                        "https://github.com/osiegmar/FastCSV");
                break;
            case R.id.lib_progress:
                LinkHelper.openUrl(LibraryImplementsActivity.this,
                        "https://github.com/jakob-grabner/Circle-Progress-View");
                break;
            case R.id.lib_password:
                LinkHelper.openUrl(LibraryImplementsActivity.this,
                        "https://github.com/nulab/zxcvbn4j");
                break;
            default:
                break;
        }
    }

    /**
     * Initialize the activity. Load the view with its data
     *
     * @param savedInstanceState Instance of any state that was previously saved
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_implements);
        // These ids must exist in activity_library_implements; findViewById returns null
        // otherwise, and the setOnClickListener calls below would throw NullPointerException.
        sqlCipherItem = findViewById(R.id.lib_sqlcipher);
        billingItem = findViewById(R.id.lib_billing);
        toastItem = findViewById(R.id.lib_toast);
        piracyItem = findViewById(R.id.lib_piracy);
        animItem = findViewById(R.id.lib_anim);
        progressItem = findViewById(R.id.lib_progress);
        passwordItem = findViewById(R.id.lib_password);
        // Only items registered here ever reach onClick, so an item added to the layout needs both
        // a lookup and a listener before its case can fire.
        sqlCipherItem.setOnClickListener(this);
        billingItem.setOnClickListener(this);
        toastItem.setOnClickListener(this);
        piracyItem.setOnClickListener(this);
        animItem.setOnClickListener(this);
        progressItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
    }

    /**
     * This method is called to handle back button press
     *
     * @param item Event of item
     * @return Boolean value depending on the action has been taken
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the toolbar's up arrow. It is routed through onBackPressed so it
        // acts like the system back button, and returning true marks it handled. Other items go to
        // the superclass.
        if (id == android.R.id.home) {
            //Handle back button:
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
