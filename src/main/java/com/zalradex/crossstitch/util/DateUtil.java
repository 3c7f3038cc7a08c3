/*
 * Shifts UTC milliseconds by the default zone's raw offset, which ignores daylight saving, and
 * counts whole 86400000 ms days from the epoch.
 */
package com.zalradex.crossstitch.util;

import java.util.TimeZone;

public class DateUtil {
   public static int getLocalDay(long time) {
      TimeZone tz = TimeZone.getDefault();
      long newTime = time + tz.getRawOffset();
      return (int)(newTime / 86400000L);
   }

   public static long getNextDayStart(long time) {
      TimeZone tz = TimeZone.getDefault();
      long newTime = time + tz.getRawOffset();
      // Returns the UTC instant of the following local midnight.
      return (newTime / 86400000L + 1L) * 86400000L - tz.getRawOffset();
   }
}
