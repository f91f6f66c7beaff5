/*
 * Downloads the catalogue, then checks that loadSubsampledImage gives a downloaded file to a
 * SubsamplingScaleImageView. That view decodes the file off the main thread, so the test waits for
 * a source width and then checks that the welcome image measures 16 by 16.
 */
package com.brarito.natcofarma;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brarito.natcofarma.network.ImageLoader;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageTest extends CatalogTestBase {

    @Test
    public void subsampledImageShowsTheDownloadedFile() {
        downloadCatalogue();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubsamplingScaleImageView view = new SubsamplingScaleImageView(activity);
        activity.setContentView(view);

        ImageLoader.loadSubsampledImage(activity, "boas_vindas.png", view);
        waitFor(() -> view.getSWidth() > 0);
        assertEquals(16, view.getSWidth());
        assertEquals(16, view.getSHeight());
    }
}
