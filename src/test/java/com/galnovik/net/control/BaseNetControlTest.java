/*
 * Drives BaseNetControl end to end against the StubServer, which every test starts and resets
 * first. The get and login helpers build a control, set its model and action route and its params,
 * send the request with a Reply as the callback, then poll with Await until Reply.done is true.
 * Each test therefore reads results only after exactly one callback has run. The tests cover a
 * parsed GET with a nested ad list, a POST login whose credentials are packed by UrlDes3, and two
 * kinds of failure that must reach onFailed with different codes.
 */
package com.galnovik.net.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovik.Await;
import com.galnovik.basic.login.AdsModel;
import com.galnovik.basic.login.GetSystemParaModel;
import com.galnovik.basic.login.LoginModel;
import com.galnovik.tool.UrlDes3;
import com.galnovik.toolkit.json.BaseJsonModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseNetControlTest {

	/** Records the one callback a request gets. */
	static class Reply implements OnNetCallback {
		/**
		 * Set last in both callbacks, so once the waiting loop sees it true the other fields
		 * already hold that callback's values.
		 */
		boolean done;
		BaseJsonModel data;
		/**
		 * Starts at -1, so a test can tell that onFailed never ran apart from a real failure code
		 * such as 0.
		 */
		int errorNo = -1;
		String msg;
		ConcurrentHashMap<String, String> params;

		@Override
		public void onSuccess(BaseJsonModel data, ConcurrentHashMap<String, String> urlParams) {
			this.data = data;
			params = urlParams;
			done = true;
		}

		@Override
		public void onFailed(Throwable t, int errorNo, String strMsg, ConcurrentHashMap<String, String> urlParams) {
			this.errorNo = errorNo;
			msg = strMsg;
			params = urlParams;
			done = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	private static Reply get(String model, String action, Class<? extends BaseJsonModel> cls, String... kv) {
		BaseNetControl<BaseJsonModel> control = new BaseNetControl<BaseJsonModel>();
		control.setRequestProperty(model, action);
		// kv holds keys and values in turn, so ("area", "武汉") becomes the single param area=武汉; an
		// odd length makes kv[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			control.putParams(kv[i], kv[i + 1]);
		}
		final Reply reply = new Reply();
		control.doGetRequest(reply, cls);
		// Polls until either callback of the Reply has run.
		Await.until(() -> reply.done);
		return reply;
	}

	private static LoginModel login(String username, String pwd) throws Exception {
		BaseNetControl<LoginModel> control = new BaseNetControl<LoginModel>();
		control.setRequestProperty("Login", "DoLogin");
		// The credentials go as one data param that UrlDes3 builds from name and value pairs, not
		// as separate username and pwd params.
		control.putParams("data", UrlDes3.GetEncryptionURL("username", username, "pwd", pwd));
		final Reply reply = new Reply();
		control.doPostRequest(reply, LoginModel.class);
		Await.until(() -> reply.done);
		// A wrong password still arrives here through onSuccess with status 0, so data is set;
		// only a failed request leaves it null.
		return (LoginModel) reply.data;
	}

	@Test
	public void getSystemParaFillsTheModelAndItsAdList() {
		Reply reply = get("System", "GetSystemPara", GetSystemParaModel.class, "area", "武汉");
		GetSystemParaModel model = (GetSystemParaModel) reply.data;
		assertEquals(1, model.status);
		assertEquals("4008001234", model.number);
		assertEquals("2026武汉国际车展", model.showtitle);
		assertEquals("武汉", reply.params.get("area"));
		// The area's own ad comes between the two ads for every area.
		assertEquals(3, model.ad.size());
		AdsModel ad = model.ad.get(1);
		assertEquals("2026武汉国际车展", ad.title);
		assertEquals(4, ad.type);
		assertEquals("1", ad.series_id);
		assertTrue(ad.pic.startsWith("http://www.autoshop.example/img/"));
	}

	@Test
	public void doLoginAcceptsOnlyTheRightPassword() throws Exception {
		LoginModel ok = login("demo", "123456");
		assertEquals(1, ok.status);
		assertEquals(1, ok.userid);
		assertEquals("13800000001", ok.phone);
		assertFalse(ok.token.isEmpty());

		LoginModel wrong = login("demo", "000000");
		assertEquals(0, wrong.status);
		assertEquals("密码错误", wrong.info);
		assertEquals("", wrong.token);
	}

	@Test
	public void failedRequestsReachOnFailed() {
		// A host that can't be reached is errorNo 0, the code the screens show as no network.
		String root = NetUrlFactory.defaultRootUrl;
		// The root URL is a shared static, so it is restored in finally; otherwise a failed
		// assertion would leave later tests pointing at the unreachable host.
		NetUrlFactory.defaultRootUrl = "http://nowhere.invalid/api.php";
		Reply unreachable;
		try {
			unreachable = get("System", "GetSystemPara", GetSystemParaModel.class, "area", "武汉");
		} finally {
			NetUrlFactory.defaultRootUrl = root;
		}
		assertNull(unreachable.data);
		assertEquals(0, unreachable.errorNo);

		// A reply that is not JSON (this route serves an HTML page) fails with a code and 数据错误.
		Reply page = get("System", "content", GetSystemParaModel.class);
		assertNull(page.data);
		assertEquals(200, page.errorNo);
		assertEquals("数据错误", page.msg);
	}
}
