/*
 * Walks the text one char at a time and asks pinyin4j for each character's readings, in upper case
 * and without tones. It keeps the first letter of the first reading, or the upper-cased character
 * when there is no reading.
 */
package com.galnovik.car.buynow.listguide.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Upper-case first pinyin letters of Chinese text; other characters are upper-cased as they are.
 */
public class PinyinUtils {

	/** "大众" gives "DZ", "DS" gives "DS". */
	public static String converterToFirstSpell(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder spell = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				// If the format combination is rejected, pinyin stays null and the character falls
				// back to upper-casing below.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// A non-Chinese character gets no readings, so 'a' becomes 'A'; a character with
			// several readings uses only the first. The text must not be null, since toCharArray
			// is called on it.
			spell.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : Character.toUpperCase(c));
		}
		return spell.toString();
	}
}
