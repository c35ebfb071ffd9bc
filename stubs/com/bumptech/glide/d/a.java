/* Stand-in for Glide's module interface under its shrunk name: a(GlideBuilder) applies the options. */
package com.bumptech.glide.d;

import com.bumptech.glide.GlideBuilder;

public interface a {
    void a(GlideBuilder builder);
}
