/* Stand-in for Glide's bitmap decode formats. */
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565
}
