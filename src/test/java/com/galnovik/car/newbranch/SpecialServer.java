/*
 * Gives this area's tests a known server and session. start boots the stub server and resets it to
 * its seeded data. login fills the app's AccountManager with the seed user's id, token, phone and
 * name. clock works out a time this week, hands it to the server through get, and returns it. get
 * fetches a full URL, or a path under StubServer.ROOT, as UTF-8 text.
 */
package com.galnovik.car.newbranch;

import com.galnovik.app.BaseBtApp;
import com.galnovik.manager.AccountManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;

import stubserver.StubServer;

/** For this area's tests: the stub server in its seeded state, the seed user logged in, the special-car clock. */
public class SpecialServer {
	public static void start() throws Exception {
		StubServer.start();
		// The reset after start means a test begins from the seeded data even if the server was
		// already running and an earlier test changed it.
		StubServer.reset();
	}

	/** Logs in the seed user 1 (stubs/server/data/users.json). */
	public static void login() {
		AccountManager a = BaseBtApp.getInstance().accountManager;
		a.setUserid(1);
		a.setToken("seed-token-1");
		a.setPhone("13800000001");
		a.setUsername("demo");
	}

	/** Sets the server's special-car clock to this week's day (1 = Monday) at the given time; returns it. */
	public static long clock(int day, int hour, int minute, int second) throws Exception {
		// Example: on a Wednesday, previousOrSame(MONDAY) gives this week's Monday, and day 5 adds
		// four days to reach Friday. That date at the given time in the JVM's default zone becomes
		// epoch seconds.
		long t = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusDays(day - 1)
				.atTime(hour, minute, second).atZone(ZoneId.systemDefault()).toEpochSecond();
		get("/stub/special/now?t=" + t);
		return t;
	}

	/** GET of a URL, or of a path on the server's root host, as text. */
	public static String get(String path) throws Exception {
		// Anything starting with "http" is used as it stands; anything else is put after
		// StubServer.ROOT. try-with-resources closes the stream.
		try (InputStream in = new URL(path.startsWith("http") ? path : StubServer.ROOT + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
