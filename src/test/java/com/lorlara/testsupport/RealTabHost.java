package com.lorlara.testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and TabSpec run their own code (use with {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})}):
 * Robolectric's default shadow adds tab indicators to the TabHost instead of its TabWidget, which the product page measures.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
