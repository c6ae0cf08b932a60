/*
 * Callback that receives the ad model under a single tap on the banner.
 */
package com.galnovik.adviewpaer;

public interface AdViewSingleInterface {
	public void OnSingleTouch(AdViewPagerModel sonModel);
}
