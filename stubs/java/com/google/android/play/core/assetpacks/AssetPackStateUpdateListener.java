/* Stand-in for Play Asset Delivery (the store, not served here): it delivers the packs found in the folder named by the system property assetpacks.dir. */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
