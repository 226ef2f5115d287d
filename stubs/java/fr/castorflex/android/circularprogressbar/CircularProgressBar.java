/* Stand-in for fr.castorflex.android:circularprogressbar (not served here): a plain indeterminate
   ProgressBar, declared in layouts. */
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {

    /**
     * Only ProgressBar attributes apply; the library's own attributes are ignored.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
