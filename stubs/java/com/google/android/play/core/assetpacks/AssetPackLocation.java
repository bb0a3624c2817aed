/* Stand-in for Play Asset Delivery (the store, not served here): it delivers the packs found in the folder named by the system property assetpacks.dir. */
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
