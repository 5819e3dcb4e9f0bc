package common;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception, finishes the activity and passes the exception on to the default
 * handler that was installed before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previousHandler; // * Default before this one

    public CrashHandler(Activity activity){
        this.activity = activity;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    @Override
    public void uncaughtException(Thread thread, Throwable throwable){
        Log.e("MPA", "Uncaught exception in " + thread, throwable);
        try {
            activity.finish();
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
        if(previousHandler != null){
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
