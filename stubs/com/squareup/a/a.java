/* Stand-in for a library class known only by its shrunk name: the shared helper the application keeps. */
package com.squareup.a;

public final class a {
    public static final a a = new a();

    private a() {
    }
}
