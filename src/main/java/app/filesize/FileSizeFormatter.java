/*
 * Formats byte counts with binary units (1024 per step) and always shows two decimals.
 */
package app.filesize;

import java.text.DecimalFormat;

public class FileSizeFormatter {
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * 格式化文件大小显示
     *
     * @param size 文件大小(字节)
     * @return 格式化后的文件大小字符串
     */
    public static String formatSize(long size) {
        // Zero and negative sizes skip the decimal format: 0 gives "0 B" and -5 gives "-5 B".
        if (size <= 0) {
            return size + " B";
        } else if (size / (1L << 30) > 0) {
            // Each branch is taken only when integer division by its unit is at least 1, so the
            // largest fitting unit wins: 3221225472 bytes gives "3.00 GB".
            return decimalFormat.format(size / (double)(1L << 30)) + " GB";
        } else if (size / (1L << 20) > 0) {
            return decimalFormat.format(size / (double)(1L << 20)) + " MB";
        } else if (size / (1L << 10) > 0) {
            // 1536 bytes gives "1.50 KB", while 1023 bytes falls through to "1023.00 B".
            return decimalFormat.format(size / (double)(1L << 10)) + " KB";
        } else {
            return decimalFormat.format((double)size) + " B";
        }
    }
}
