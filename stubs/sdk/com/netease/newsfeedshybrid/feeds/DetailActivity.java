/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.DetailActivity of the NetEase news-feed hybrid SDK
 * (vendor AAR, not served by any registry): shows one article page in the SDK's FeedWebFragment.
 */
package com.netease.newsfeedshybrid.feeds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.newsfeedshybrid.feeds.web.FeedWebFragment;

public class DetailActivity extends FragmentActivity {

    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, DetailActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FeedWebFragment.newInstance(getIntent().getStringExtra(EXTRA_URL)))
                    .commit();
        }
    }
}
