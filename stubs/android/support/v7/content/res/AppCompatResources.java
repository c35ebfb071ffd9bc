/* Stand-in for the support library's AppCompatResources, handed on to the framework. */
package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;

public final class AppCompatResources {
    private AppCompatResources() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
