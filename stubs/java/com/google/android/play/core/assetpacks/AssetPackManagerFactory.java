/* Stand-in for Play Asset Delivery (the store, not served here): it delivers the packs found in the folder named by the system property assetpacks.dir. */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
    public static AssetPackManager getInstance(Context context) {
        return new AssetPackManager(context);
    }
}
