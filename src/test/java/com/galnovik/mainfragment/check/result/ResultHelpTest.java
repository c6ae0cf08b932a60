/*
 * Checks how ResultHelp turns the CheckCache choices into the request parameters of the result
 * search. setHashMap fills a ConcurrentHashMap, whose order is not fixed, so params copies it into
 * a TreeMap, making toString list the keys in sorted order and the expected strings stable.
 */
package com.galnovik.mainfragment.check.result;

import static org.junit.Assert.assertEquals;

import com.galnovik.mainfragment.check.CheckCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ResultHelpTest {

	private static Map<String, String> params() {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		new ResultHelp().setHashMap(params);
		return new TreeMap<String, String>(params);
	}

	@Test
	public void filterParamsFromTheCachedChoice() {
		ReflectionHelpers.setStaticField(CheckCache.class, "cache", null);
		CheckCache cache = CheckCache.getInstance();
		// Nothing chosen: the whole price range, an open top sent as 5000.
		assertEquals("{pmax=5000, pmin=0}", params().toString());

		cache.setLowPrice(10);
		cache.setHightPrice(30);
		cache.setLevel("紧凑车");
		cache.setLevel("SUV");
		cache.setCountry("德国");
		cache.setAuto("自动");
		cache.setBody("三厢");
		cache.setDrive("前驱");
		cache.setOutPut("1.7-2.0L");
		cache.setFuel("汽油");
		cache.setSeat("7座以上");
		cache.setConfig("天窗");
		cache.setConfig("GPS导航");
		// Several levels are joined with ;, output 1.7-2.0L is sent as 1_7_2_0, each chosen config
		// adds its own key with value 1, and 7座以上 is sent as zw=8.
		assertEquals("{bsx=自动, cs=三厢, gb=德国, jb=紧凑车;SUV, m_gps=1, m_tc=1, pl=1_7_2_0, pmax=30, pmin=10, qd=前驱, rl=汽油, zw=8}",
				params().toString());

		cache.setSeat("4-5座");
		cache.setOutPut("5.0L以上");
		cache.deleteConfig("天窗");
		Map<String, String> params = params();
		// 4-5座 is sent as 4, 5.0L以上 passes through unchanged, and deleteConfig drops m_tc while
		// m_gps stays.
		assertEquals("4", params.get("zw"));
		assertEquals("5.0L以上", params.get("pl"));
		assertEquals(null, params.get("m_tc"));
		assertEquals("1", params.get("m_gps"));
	}
}
