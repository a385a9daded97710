/*
 * Forwards a launching intent's data URI to StartActivity. onCreate hands its intent to
 * redirectToStartActivity, which copies the URI only for ACTION_VIEW intents and otherwise passes
 * null, then finishes this activity.
 */
package com.taldatra.ui.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ui.ToolbarActivity;

public class CustomOpenBrowser extends ToolbarActivity
{

    protected void redirectToStartActivity(Intent intent)
    {
        Uri oauthUri = null;

        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            oauthUri = intent.getData();
        }

        Intent i = new Intent(this, StartActivity.class);
        i.setData(oauthUri);
        // Combining NEW_TASK and CLEAR_TASK makes StartActivity the root of a fresh task, so back
        // cannot return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        try {
            this.finish();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        redirectToStartActivity(getIntent());
    }
}
