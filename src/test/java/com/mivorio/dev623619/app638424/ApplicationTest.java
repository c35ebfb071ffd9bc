/*
 * Robolectric tests that check three things: the started application is MivorioApplication, it
 * stores itself as the static app context, and GlideConfiguration asks Glide for ARGB_8888
 * decoding.
 */
package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test
    public void theApplicationStartsAndKeepsItsContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MivorioApplication);
        assertSame(RuntimeEnvironment.getApplication(), MivorioApplication.appContext);
        assertEquals(MivorioApplication.appContext.getPackageName(), "com.mivorio.dev623619.app638424");
    }

    @Test
    public void glideDecodesWithAlpha() {
        // A one-slot array lets the anonymous builder record the format, since a local captured by
        // an inner class must be effectively final.
        final DecodeFormat[] format = new DecodeFormat[1];
        Context context = RuntimeEnvironment.getApplication();
        // Overriding setDecodeFormat captures whatever applyOptions passes while still letting the
        // builder apply it.
        new GlideConfiguration().applyOptions(context, new GlideBuilder(context) {
            @Override
            public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat) {
                format[0] = decodeFormat;
                return super.setDecodeFormat(decodeFormat);
            }
        });
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format[0]);
    }
}
