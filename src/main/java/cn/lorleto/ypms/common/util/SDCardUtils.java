/*
 * Reports whether external storage is mounted, through a class that only offers static access.
 */
package cn.lorleto.ypms.common.util;

import android.os.Environment;

public class SDCardUtils {
    private SDCardUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static boolean hasSdCard() {
        String status = Environment.getExternalStorageState();
        // Any other state, such as read-only mounting, counts as no card.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

}
