/*
 * Holds two threshold values that Gson reads as strings from the block_threshold and
 * upload_impression_threshold keys, and returns them as numbers.
 */
package com.dorroto.sdk.amberadsdk.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PixalateConfig {
  @SerializedName("block_threshold")
  private String blockThreshold;

  @SerializedName("upload_impression_threshold")
  private String uploadImpressionThreshold;

  public double getBlockThreshold() {
    // The stored string is parsed on every call, and a null or unparseable value falls back to 0
    // because the parse exception is swallowed.
    try {
      return Double.parseDouble(blockThreshold);
    } catch (Exception e) {
    }
    return 0D;
  }

  public float getUploadImpressionThreshold() {
    try {
      return Float.parseFloat(uploadImpressionThreshold);
    } catch (Exception e) {
    }
    return 0f;
  }

  public void setBlockThreshold(String blockThreshold) {
    this.blockThreshold = blockThreshold;
  }

  public void setUploadImpressionThreshold(String uploadImpressionThreshold) {
    this.uploadImpressionThreshold = uploadImpressionThreshold;
  }
}
