/*
 * Turns epoch milliseconds into local "yyyy-MM-dd HH:mm:ss" text, and gives an empty string for
 * null.
 */
package com.other;

import java.text.SimpleDateFormat;

public class DateFormatter {
    public static String formatDateTime(Long res_date){
        // 创建SimpleDateFormat对象，设置日期时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 将long型的date转换为字符串
        if (res_date == null) return "";
        return dateFormat.format(res_date);
    }
}
