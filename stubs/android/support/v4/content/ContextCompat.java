// Stand-in for the Android support library's ContextCompat, which no registry here serves:
// only the member the app calls, over the framework.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
