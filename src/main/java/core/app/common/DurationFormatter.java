/*
 * Turns milliseconds into a clock string, dropping any fraction of a second.
 */
package core.app.common;

import java.util.Locale;

/**
 * Formats a duration in milliseconds as "m:ss", or "h:mm:ss" from an hour on. The -1 that
 * VideoView reports before preparation gives "0:00".
 */
public class DurationFormatter {
    public String formatDuration(long ms) {
        // Integer division truncates toward zero, so -1 ms gives 0 s; 3725500 ms gives 3725 s,
        // then hours 1, minutes 62 % 60 = 2 and seconds 5, which formats as 1:02:05.
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
