package com.mivorio.dev623619.app638424;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        GlideBuilder builder = new GlideBuilder();
        new GlideConfiguration().a(builder);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, builder.g);
    }
}
