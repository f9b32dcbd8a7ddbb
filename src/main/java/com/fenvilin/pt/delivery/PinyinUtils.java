package com.fenvilin.pt.delivery;

/**
 * 汉字转拼音.
 */
public final class PinyinUtils {
    private PinyinUtils() {
    }

    /**
     * 将汉字转化成为拼音.
     *
     * @param chineseChar 汉字
     * @return 净是字母的汉字
     */
    public static String toPinyin(final char chineseChar) {
        // Characters that are not Chinese are returned unchanged.
        if (isChinese(chineseChar)) {
            if ('〇' == chineseChar) {
                return "LING";
            } else {
                return PinyinData.pinyins[getIndex(chineseChar)];
            }
        } else {
            return String.valueOf(chineseChar);
        }
    }

    /**
     * 检测是否是汉字.
     *
     * @param chineseChar 汉字
     * @return true false
     */
    public static boolean isChinese(final char chineseChar) {
        // Inside the range, a character whose table code is 0 counts as not Chinese. '〇' lies
        // outside the range, so it is accepted on its own.
        return '一' <= chineseChar && chineseChar <= '龥' && getIndex(chineseChar) > 0 || '〇' == chineseChar;
    }

    /**
     * 汉字对应的拼音索引.
     *
     * @param chineseChar 汉字
     * @return 索引
     */
    private static int getIndex(final char chineseChar) {
        // 19968 为 '一'(0x4E00) 的编码，每张表覆盖 7000 个汉字
        int index = (int) chineseChar - 19968;
        short code;
        // Example: '龥' (40869) gives index 20901, which is entry 6901 of the third table.
        if (index >= 0 && index < 7000) {
            code = getCode(PinyinTableFirst.highBits, PinyinTableFirst.lowBytes, index);
        } else if (7000 <= index
                && index < 14000) {
            code = getCode(PinyinTableSecond.highBits, PinyinTableSecond.lowBytes,
                    index - 7000);
        } else {
            code = getCode(PinyinTableThird.highBits, PinyinTableThird.lowBytes,
                    index - 14000);
        }
        return code;
    }

    /**
     * 由低位字节和高位比特组合出拼音索引
     *
     * @param highBits 高位比特表
     * @param lowBytes 低位字节表
     * @param index    下标
     * @return 得到整型数值
     */
    private static short getCode(final byte[] highBits, final byte[] lowBytes, final int index) {
        // The high bits are packed 8 per byte, so entry i uses byte i/8 and the bit selected by
        // BIT_MASK[i%8].
        int position = index / 8;
        final int offset = index % 8;
        // The result is a 9-bit code from 0 to 511: eight bits from lowBytes plus one flag bit.
        int code = lowBytes[index] & 0XFF;
        if ((highBits[position] & PinyinData.BIT_MASK[offset]) != 0) {
            code = ((short) code) | 0x100;//比如 0x0065 | 0x0100 = 0x0165
        }
        return (short) code;
    }
}
