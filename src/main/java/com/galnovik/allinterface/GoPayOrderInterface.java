/*
 * A single no-argument callback, so the row passes no order data and the receiver must already
 * know which order was tapped.
 */
package com.galnovik.allinterface;

/**
 * Called when the pay button of an order row is tapped.
 */
public interface GoPayOrderInterface {
	void onBack();
}
