/*
 * Full-width letters, digits, signs and U+2212 become ASCII; kana, the ideographic space and ～
 * pass through convert unchanged.
 */
package jp.co.norlelix.android.plandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TwoByteToOneByteTest {
	@Test
	public void fullWidthLettersDigitsAndSignsBecomeHalfWidthOthersStay() {
		assertEquals("http://Ex.jp/a-1?q=2&r", TwoByteToOneByte.convert("ｈｔｔｐ：／／Ｅｘ．ｊｐ／ａ\u2212１？ｑ＝２＆ｒ"));
		assertEquals("プレゼント　～", TwoByteToOneByte.convert("プレゼント　～"));
	}
}
