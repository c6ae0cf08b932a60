package com.galnovik.car.intelligence.search;

/**
 * One filter row: leftData is the step label, rightData the shown choice.
 */
public class IntelligenceSearchItem {
	public String leftData,rightData;
}
