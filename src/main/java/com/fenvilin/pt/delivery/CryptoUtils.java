/*
 * Converts bytes to hex text and back, makes random values as hex, and hands out two fixed hex
 * strings kept in constants. Random values come from filling a byte array from SecureRandom and
 * encoding it through bytesToHex, which delegates to StringHasher.
 */
package com.fenvilin.pt.delivery;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * 加密工具类
 */
public abstract class CryptoUtils {
    /**
     * 内置的十六进制字符串（第一个）
     */
    private static final String PRIMARY_HEX = "a8cb572c8030b2df5c2b622608bea02b0c3e5d4dff3f72c9e3204049a45c0760cd3604af8d57f0e0c693cc";
    
    /**
     * 内置的十六进制字符串（第二个）
     */
    private static final String SECONDARY_HEX =
            "49cb4254efce57d5861aedca86e5baf1205b09cd7f742b38065559f0f70676754915acca5ad6eeaa0d68dfd5143d0a50faedb6cda3b13852705c881ba5b587ecbbb4467cbed08b6754a3f424d90c66fd3b82d48bd5c132b88ff36da668f5adc286ec8317166c70110203010001";
    
    /**
     * 生成随机令牌
     * 
     * 此方法生成一个随机的16字节令牌，并将其转换为十六进制字符串。
     * 
     * @return 随机生成的十六进制字符串
     */
    public static String generateRandomToken() {
        // 创建一个安全随机数生成器
        SecureRandom secureRandom = new SecureRandom();
        
        // 创建一个16字节的数组
        byte[] bytes = new byte[16];
        
        // 用随机字节填充数组
        secureRandom.nextBytes(bytes);
        
        // 将字节数组转换为十六进制字符串
        return bytesToHex(bytes);
    }

    /**
     * 将字节数组转换为十六进制字符串
     * 
     * @param bytes 要转换的字节数组
     * @return 十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // 使用StringHasher类将字节数组转换为十六进制字符串
        return StringHasher.encode(bytes);
    }

    /**
     * 将十六进制字符串转换为字节数组
     * 
     * 此方法将十六进制字符串转换为字节数组，每两个十六进制数字表示一个字节。
     * 
     * @param hex 要转换的十六进制字符串
     * @return 字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // 检查输入字符串是否为空
        if (TextUtils.isEmpty(hex)) {
            // Both null and "" take this branch, so the caller gets an empty array rather than an
            // exception.
            return new byte[0];
        }

        // 将字符串转换为大写
        String upperCaseHex = hex.toUpperCase(Locale.ENGLISH);
        
        // 计算需要的字节数
        int byteCount = upperCaseHex.length() / 2;
        
        // 将字符串转换为字符数组
        char[] charArray = upperCaseHex.toCharArray();
        
        // 创建字节数组
        byte[] result = new byte[byteCount];
        
        // 将每两个十六进制字符转换为一个字节
        for (int i = 0; i < byteCount; i++) {
            // 获取第一个十六进制字符的值并左移4位
            int highNibble = hexDigitValue(charArray[i * 2]) << 4;
            
            // 获取第二个十六进制字符的值
            int lowNibble = hexDigitValue(charArray[i * 2 + 1]);
            
            // 组合字节
            result[i] = (byte) (highNibble | lowNibble);
        }
        // Each byte comes from a pair of characters, high digit first: "7f" is upper-cased to
        // "7F", giving 7 << 4 | 15 = 127; an odd-length input such as "abc" yields one byte, and
        // its last character is ignored because the count is length / 2.
        return result;
    }

    /**
     * 获取十六进制字符的数值
     * 
     * 此方法将十六进制字符（0-9, A-F）转换为对应的数值（0-15）。
     * 
     * @param hexChar 要转换的十六进制字符
     * @return 对应的数值
     */
    private static byte hexDigitValue(char hexChar) {
        // A digit's position in this string is its value, so 'C' maps to 12; the input is
        // upper-cased first because only capital letters appear here.
        return (byte) "0123456789ABCDEF".indexOf(hexChar);
    }

    /**
     * 返回第一个内置的十六进制字符串
     * 
     * @return 内置的十六进制字符串
     */
    public static String getPrimaryHex() {
        // Returns the constant as text; convert it with hexToBytes to get bytes.
        return PRIMARY_HEX;
    }

    /**
     * 返回第二个内置的十六进制字符串
     * 
     * @return 内置的十六进制字符串
     */
    public static String getSecondaryHex() {
        // Returns the second constant as text, with no conversion.
        return SECONDARY_HEX;
    }

    /**
     * 生成随机块
     * 
     * 此方法生成一个随机的128字节块，并将其转换为十六进制字符串。
     * 
     * @return 随机生成的十六进制字符串
     */
    public static String generateRandomBlock() {
        // 创建一个安全随机数生成器
        SecureRandom secureRandom = new SecureRandom();
        
        // 创建一个128字节的数组
        byte[] bytes = new byte[128];
        
        // 用随机字节填充数组
        secureRandom.nextBytes(bytes);
        
        // 将字节数组转换为十六进制字符串
        return bytesToHex(bytes);
    }
    
}
