/*
 * Computes the MD5 digest of a string and returns it as uppercase hexadecimal.
 */
package com.renrafen.lib.util;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Utils {

    public final static String md5(String str) {
        // Null or empty input returns an empty string rather than the digest of empty data.
        if (TextUtils.isEmpty(str))
            return "";
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            // getBytes() uses the platform default charset, so non-ASCII text is hashed according
            // to that charset.
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            // MD5 yields 16 bytes, so the result has 32 characters.
            char[] str1 = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Byte 0xFF is promoted to int -1; >>> 4 and then & 0xf still give 15, so it
                // becomes "FF".
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str1);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, unlike empty input.
            return null;
        }
    }
}
