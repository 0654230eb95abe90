/*
 * Shows the about screen with a banner ad, finding the ad view once in onCreate and then tying it
 * to the activity lifecycle: each resume resumes the view and requests a new ad, pause pauses it,
 * and destroy releases it.
 */
package com.lanvovex.notificationlight;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutActivity extends Activity {

    private AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setupAds();
    }

    @Override
    protected void onResume() {
        super.onResume();

        bannerAd.resume();
        showAds();
    }

    @Override
    protected void onPause() {
        bannerAd.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bannerAd.destroy();
        super.onDestroy();
    }

    private void setupAds() {
        bannerAd = findViewById(R.id.adView);
    }

    private void showAds() {
        bannerAd.loadAd(new AdRequest.Builder().build());
    }
}
