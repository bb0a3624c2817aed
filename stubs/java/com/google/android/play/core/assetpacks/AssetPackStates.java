/* Stand-in for Play Asset Delivery (the store, not served here): it delivers the packs found in the folder named by the system property assetpacks.dir. */
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
