/*
 * Pure arithmetic with no fields, so one instance can be shared by any number of callers.
 */
package common;

import java.util.Locale;

/**
 * Converts between player milliseconds, "mm:ss" text and the 0..100 seek bar progress.
 */
public class SeekPositionCalculator
{
    public String formatTime(long ms){
        // Negative input is clamped to 0. For example, 3725000 ms gives 3725 s and 1 hour, so
        // "1:02:05", while 65000 ms gives "01:05".
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        if(hours > 0){
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60); // * h:mm:ss
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60); // * mm:ss
    }
    public int getProgressPercentage(long current, long total){
        if(total <= 0){
            return 0;
        }
        // Computed in long and clamped to 0..100. For example, 179999 of 180000 gives 99.
        return (int) Math.max(0, Math.min(100, current * 100 / total));
    }
    public int progressToTimer(int progress, int total){
        // Widened to long before multiplying, so that progress times total cannot overflow int.
        // For example, 50 of 180000 gives 90000.
        return (int) ((long) progress * total / 100);
    }
}
