/* Stand-in for the support library's TintTypedArray, handed on to the framework's TypedArray. */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class TintTypedArray {
    private final TypedArray wrapped;

    private TintTypedArray(TypedArray wrapped) {
        this.wrapped = wrapped;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs,
            int defStyleAttr, int defStyleRes) {
        return new TintTypedArray(context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    /**
     * Reads straight from the framework TypedArray; the support library first resolves a resource
     * id through AppCompatResources.
     */
    public ColorStateList getColorStateList(int index) {
        return wrapped.getColorStateList(index);
    }

    public void recycle() {
        wrapped.recycle();
    }
}
