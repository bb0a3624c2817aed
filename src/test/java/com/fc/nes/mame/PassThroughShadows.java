package com.fc.nes.mame;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own tab shadows never start a tab's Intent. These replace them without
 * implementing anything, so the real TabHost, TabActivity and ActivityGroup start the tab
 * activities as a device does (robolectric.properties names them).
 */
public class PassThroughShadows {
    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity {
    }

    /** Robolectric's ActivityThread has no system context, which the real check needs. */
    @Implements(SdkSandboxActivityAuthority.class)
    public static class SandboxShadow {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
