/*
 * Starts activities for the app's links: any URL through ACTION_VIEW, the in-app library screen,
 * and the app's store page.
 */
package com.ralmerio.onekey.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralmerio.onekey.activity.LibraryImplementsActivity;

public class LinkHelper {

    public static void openUrl(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URI,
        // and nothing here catches it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openAbout(Context context) {
        context.startActivity(new Intent(context, LibraryImplementsActivity.class));
    }

    public static void openRateApp(Context context) {
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    /**
     * Premium is bought on the app's store page.
     */
    public static void openUpgradePremium(Context context) {
        openRateApp(context);
    }
}
