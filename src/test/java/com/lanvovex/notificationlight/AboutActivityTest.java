/*
 * Checks that the about screen loads its banner again on every resume, using the placeholder
 * colour that the stub AdView's loadAd paints as the sign that a load ran.
 */
package com.lanvovex.notificationlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void bannerLoadsOnEveryResume() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AdView banner = controller.get().findViewById(R.id.adView);
        assertEquals(AdView.PLACEHOLDER_COLOR, ((ColorDrawable) banner.getBackground()).getColor());
        // The background is cleared and pause leaves it empty, so the colour seen after resume can
        // only come from a new load.
        banner.setBackground(null);
        controller.pause();
        assertNull(banner.getBackground());
        controller.resume();
        assertEquals(AdView.PLACEHOLDER_COLOR, ((ColorDrawable) banner.getBackground()).getColor());
    }
}
