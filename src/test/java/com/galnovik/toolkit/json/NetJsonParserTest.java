/*
 * Parses fixed JSON strings with NetJsonParser into several app models and checks the rules it
 * applies. Keys can be renamed, ints can come as numbers or numeric strings, and list elements get
 * their class. Lists nest, and a missing or mistyped value keeps the field's default.
 */
package com.galnovik.toolkit.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovik.basic.login.GetSystemParaModel;
import com.galnovik.car.buynow.details.config.view.DiscussItem;
import com.galnovik.car.buynow.details.config.view.DiscussItems;
import com.galnovik.car.show.ShowItems;
import com.galnovik.mymeitu.MyMeiTuModel;
import com.galnovik.mymeitu.MyMeiTuSonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetJsonParserTest {

	@Test
	public void annotatedFieldsFollowTheParsingRules() throws Exception {
		// name maps another key (data -> datas, id -> showId, pic -> img); status may come as a string.
		ShowItems shows = NetJsonParser.parse(
				"{\"status\":\"1\",\"info\":\"ok\",\"data\":[{\"id\":7,\"title\":\"车展\",\"pic\":\"p.png\"}]}", ShowItems.class);
		assertEquals(1, shows.status);
		assertEquals("ok", shows.info);
		assertEquals(1, shows.datas.size());
		assertEquals("7", shows.datas.get(0).showId);
		assertEquals("p.png", shows.datas.get(0).img);
		// address has no key in the JSON, so it keeps null.
		assertNull(shows.datas.get(0).address);

		// objClassName builds the elements; ints come as numbers or strings.
		DiscussItems discuss = NetJsonParser.parse(
				"{\"status\":1,\"tag\":\"2\",\"data\":[{\"com_id\":\"9\",\"nickname\":\"小明\",\"star\":\"4\"},{\"com_id\":\"10\",\"star\":5}]}",
				DiscussItems.class);
		assertEquals(1, discuss.status);
		assertEquals(2, discuss.tag);
		DiscussItem first = discuss.data.get(0);
		// com_id lands in id and nickname in nickName.
		assertEquals("9", first.id);
		assertEquals("小明", first.nickName);
		assertEquals(4, first.star);
		assertEquals(5, discuss.data.get(1).star);

		// Lists nest: each entry's detail list is built too.
		MyMeiTuModel meitu = NetJsonParser.parse("{\"status\":1,\"data\":[{\"img_id\":\"3\",\"height\":\"480\","
				+ "\"detail\":[{\"img_id\":\"31\",\"pic\":\"a.png\"},{\"img_id\":\"32\",\"pic\":\"b.png\"}]}]}", MyMeiTuModel.class);
		MyMeiTuSonModel son = meitu.data.get(0);
		// The string "480" becomes the int 480.
		assertEquals(480, son.height);
		assertEquals(2, son.detail.size());
		assertEquals("b.png", son.detail.get(1).pic);

		// A missing key keeps the default, and so does a value of the wrong type.
		GetSystemParaModel para = NetJsonParser.parse("{\"status\":\"ok\",\"number\":{\"a\":1},\"ad\":\"none\"}",
				GetSystemParaModel.class);
		// "ok" is not a number, so status stays 0; number is an object, not a string, so it stays
		// ""; ad is a string where a list belongs, so it stays null; info and hotbrands are absent
		// and keep "".
		assertEquals(0, para.status);
		assertEquals("", para.info);
		assertEquals("", para.number);
		assertEquals("", para.hotbrands);
		assertNull(para.ad);
	}
}
