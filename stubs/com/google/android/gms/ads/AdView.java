// Stand-in for the Google Mobile Ads SDK's AdView: no ad service is reached, and a loaded request
// shows a plain solid placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * loadAd paints the placeholder at once here, whereas the SDK's AdView loads asynchronously.
 */
public class AdView extends View {

    public static final int PLACEHOLDER_COLOR = Color.rgb(255, 193, 7);

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    // The stand-in runs no web content or timers, so it has nothing to pause, resume or release.
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
