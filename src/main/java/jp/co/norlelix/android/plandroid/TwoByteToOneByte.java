/*
 * Converts fullwidth Latin letters, digits and the symbols listed in SIGNS2 to their ASCII forms
 * and leaves every other character unchanged; convert makes one pass, using is2Sign for the symbol
 * check.
 */
package jp.co.norlelix.android.plandroid;

public class TwoByteToOneByte {
    /**
     * Offset from a fullwidth form to its ASCII form, e.g. U+FF21 minus 0xFEE0 gives U+0041 'A'.
     */
    private static final int DIFFERENCE = 0xFEE0;
    private static char[] SIGNS2 = {
            '！',
            '＃',
            '＄',
            '％',
            '＆',
            '（',
            '）',
            '＊',
            '＋',
            '，',
            '\u2212',
            '．',
            '／',
            '：',
            '；',
            '＜',
            '＝',
            '＞',
            '？',
            '＠',
            '［',
            '］',
            '＾',
            '＿',
            '｛',
            '｜',
            '｝',
    };

    private static boolean is2Sign(char c) {
        for(char ch:SIGNS2) {
            if(ch == c) {
                return true;
            }
        }
        return false;
    }

    public static String convert(String str) {
        char[] chars = str.toCharArray();
        StringBuilder buf = new StringBuilder();

        for(char ch:chars) {
            char ch_conversion = ch;
            // Ranges are fullwidth A to Z, a to z and 0 to 9; fullwidth symbols not in SIGNS2,
            // such as the fullwidth quote or tilde, pass through unchanged.
            if( '\uFF21' <= ch && ch <= '\uFF3A'
              ||'\uFF41' <= ch && ch <= '\uFF5A'
              ||'\uFF10' <= ch && ch <= '\uFF19'
              || is2Sign(ch)
              ) {
                // U+2212 is not in the fullwidth block, so it cannot be shifted by DIFFERENCE
                ch_conversion = ch == '\u2212' ? '-' : (char)(ch - DIFFERENCE);
            }
            buf.append(ch_conversion);
        }
        return buf.toString();
    }
}
