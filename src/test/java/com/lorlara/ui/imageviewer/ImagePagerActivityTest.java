/*
 * Builds ImagePagerActivity with three photo URLs and start index 1. It checks that the pager has
 * one page per URL and opens on index 1. The indicator must show the one-based position over the
 * count and follow page changes.
 */
package com.lorlara.ui.imageviewer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorlara.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product photos as the detail pages open them: every photo a page, starting at the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void opensOnTheTappedPhoto() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        // The photos only need to exist as URLs; the test checks pages and the indicator, not
        // whether the images load.
        intent.putExtra("image_urls", new String[]{"http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg", "http://127.0.0.1:9/c.jpg"});
        intent.putExtra("image_index", 1);
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.image_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Index 1 shows as "2/3"; after moving to index 2, the indicator reads "3/3".
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.image_pager_indicator)).getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.image_pager_indicator)).getText().toString());
    }
}
