package com.mivorio.dev623619.app638424;

/**
 * The largest bitmap the hardware canvas can draw, written once by MaxTextureSizeLinearLayout.
 */
final class MaxTextureSize {
    /**
     * Zero until MaxTextureSizeLinearLayout writes it, as for any unset static int.
     */
    static int width;
    static int height;

    private MaxTextureSize() {
    }
}
