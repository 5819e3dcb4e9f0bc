package common;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells a single click from a double click: a second click within 300 ms calls onDoubleClick
 * alone; a lone click calls onSingleClick once the 300 ms have passed.
 */
public abstract class DualClickListener implements View.OnClickListener
{
    private static final long DOUBLE_CLICK_INTERVAL = 300; // * ms
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleClick; // * Posted single click, null when none waits

    public abstract void onSingleClick(View view);

    public abstract void onDoubleClick(View view);

    @Override
    public void onClick(final View view){
        if(pendingSingleClick != null){
            handler.removeCallbacks(pendingSingleClick); // * Second click, cancel the single
            pendingSingleClick = null;
            onDoubleClick(view);
            return;
        }
        pendingSingleClick = new Runnable() {
            @Override
            public void run() {
                pendingSingleClick = null;
                onSingleClick(view);
            }
        };
        handler.postDelayed(pendingSingleClick, DOUBLE_CLICK_INTERVAL);
    }
}
