// Stand-in for the Android support library's SwitchCompat, which no registry here serves:
// the framework Switch, inflated from layouts.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Unlike the library's SwitchCompat, a CompoundButton, this is a Switch.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
