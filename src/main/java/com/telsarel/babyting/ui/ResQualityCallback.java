package com.telsarel.babyting.ui;

/**
 * Told which audio quality was picked in ResQualityDialog: "Auto", "" (high) or "L" (standard),
 * the codes SettingController stores.
 */
interface ResQualityCallback {

    void onQualitySelected(String resQuality);
}
