/*
 * Orders ListGuideItem objects by their pinYin strings with String.compareTo, which compares
 * UTF-16 code units.
 */
package com.galnovik.car.buynow.listguide;

import java.util.Comparator;

/**
 * Description: ListView索引排序规则
 */
public class ListGuideComparator implements Comparator {

	@Override
	public int compare(Object left, Object another) {
		String leftPin = ((ListGuideItem) left).pinYin;
		String anotherPin = ((ListGuideItem) another).pinYin;
		return leftPin.compareTo(anotherPin);
	}

}
