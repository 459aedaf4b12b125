/*
 * Runs a local ad backend that serves one ad and points the app at it through the ads.backend.url
 * property. It then checks the notice shown at a level's end: its text, the impression and click
 * counts, the link it opens, restoring after the process dies, the three-day wait recorded in
 * Room, and the board text shared by the app. The database is one instance shared by every test,
 * so @Before and @After clear it and reset the backend's counters.
 */
package com.alvatro.wpideahub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvatro.wpideahub.room.AdRecordDao;
import com.alvatro.wpideahub.room.AdRecordDb;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adsbackend.AdsBackend;

public class NoticeTest extends GameTest {
	/**
	 * A single ad with id 7. Its title, message and url are the values the assertions compare.
	 */
	static final String AD = "[{\"id\":7,\"title\":\"Sale\",\"titleColor\":\"#FFFFFF\",\"msg\":\"Half price\","
			+ "\"txtColor\":\"#FFFFFF\",\"actionTxt\":\"Go\",\"actionBg\":\"#000000\",\"actionColor\":\"#FFFFFF\","
			+ "\"img\":\"\",\"bg\":\"#000000\",\"url\":\"https://example.com/sale\"}]";
	HttpServer server;
	AdRecordDb db;
	AdRecordDao dao;

	@Before
	public void startBackend() throws Exception {
		Path ads = Files.createTempFile("ads", ".json");
		Files.writeString(ads, AD);
		// Port 0 lets the system pick a free port, which is then read back through getAddress.
		server = AdsBackend.start(ads, 0);
		System.setProperty("ads.backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/nads/api/");
		AdsBackend.impressions.clear();
		AdsBackend.clicks.clear();
		// invoke returns the app-wide instance, so clearing it here also clears what MainGame
		// reads.
		db = AdRecordDb.Companion.invoke(RuntimeEnvironment.getApplication());
		db.clearAllTables();
		dao = db.adRecordDao();
	}

	@After
	public void stopBackend() {
		server.stop(0);
		System.clearProperty("ads.backend.url");
		db.clearAllTables();
	}

	static Ad currentAd() {
		try {
			Field f = MainGame.class.getDeclaredField("currentAd");
			f.setAccessible(true);
			// currentAd is static, which is why the field is read with a null target.
			return (Ad) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits (at most 5 s) for a loopback call to be answered. */
	void await(BooleanSupplier done) throws InterruptedException {
		// Network replies arrive on other threads. Sleeping gives them time, and idle() runs what
		// they posted to the main looper. The limit is 100 × 50 ms = 5 s; running out does not
		// fail here, but the assertion that follows does.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Moves the board past the line, as its creep would: the level is lost and ends. */
	void loseLevel() {
		// An offset of a full screen height puts the board past the losing line. The 25 frames
		// cover the delay before the end, the same wait PlayTest uses.
		game.ballBoard.setYOffset(game.ScreenHeight());
		frames(25);
	}

	@Test
	public void fetchedAdShowsAtTheLevelsEnd() throws Exception {
		launch();
		// launch() starts a fetch, and waiting until currentAd is set makes sure the ad is held
		// before the level ends.
		await(() -> currentAd() != null);
		EndTest.play(this, 0);
		loseLevel();
		// The notice is the only fragment, so it is at index 0.
		NoticeFragment notice = (NoticeFragment) game.getSupportFragmentManager().getFragments().get(0);
		assertTrue(notice.getDialog().isShowing());
		assertEquals("Sale", notice.title.getText().toString());
		assertEquals("Half price", notice.msg.getText().toString());
		// shown once: a later level's end waits for the next fetch
		assertNull(currentAd());
		await(() -> AdsBackend.impressions.containsKey(7));
		assertEquals(1, (int) AdsBackend.impressions.get(7));

		// a tap counts a click, opens the link and fetches the next ad: the same one, which now waits
		notice.actionBtn.performClick();
		await(() -> AdsBackend.clicks.containsKey(7) && currentAd() == null);
		assertEquals(1, (int) AdsBackend.clicks.get(7));
		assertNull(currentAd());
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/sale", view.getDataString());

		// no ad: the StartApp stand-in is asked instead
		tap(game.btn_restart);
		loseLevel();
		assertTrue(game.getSupportFragmentManager().getFragments().isEmpty());
		assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
	}

	@Test
	public void noticeComesBackInANewProcess() throws Exception {
		launch();
		await(() -> currentAd() != null);
		EndTest.play(this, 0);
		loseLevel();
		// a new process has none of the statics; the fragment is restored from the saved state
		for (String name : new String[] { "nAd", "nApi" }) {
			Field f = NoticeFragment.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// recreate replaces the activity, so game has to be read again.
		controller.recreate();
		game = controller.get();
		NoticeFragment notice = (NoticeFragment) game.getSupportFragmentManager().getFragments().get(0);
		assertEquals("Sale", notice.title.getText().toString());
		notice.actionBtn.performClick();
		await(() -> AdsBackend.clicks.containsKey(7));
		assertEquals(1, (int) AdsBackend.clicks.get(7));
	}

	@Test
	public void shownAdWaitsThreeDays() throws Exception {
		// Three days is 259,200,000 ms. A record one minute inside that window keeps the ad back,
		// and one a second past it lets the ad return.
		long threeDays = 3 * 24 * 3600 * 1000L;
		launch();
		await(() -> currentAd() != null);
		assertEquals(7, currentAd().id);
		// No row exists yet for id 7, so it is inserted; the later change goes through
		// updateRecord.
		dao.addRecord(new AdRecord(7, System.currentTimeMillis() - threeDays + 60000));
		MainGame.getAd();
		await(() -> currentAd() == null);
		assertNull(currentAd());
		dao.updateRecord(new AdRecord(7, System.currentTimeMillis() - threeDays - 1000));
		MainGame.getAd();
		await(() -> currentAd() != null);
		assertEquals(7, currentAd().id);
	}

	@Test
	public void levelDataPastesBackAsTheBoard() {
		launch();
		EndTest.play(this, 0);
		game.shareLevelData();
		// The started activity is a chooser that carries the send intent in EXTRA_INTENT.
		Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("new int[][]{") && text.trim().endsWith("}"));
		List<String> names = Arrays.asList(Configuration.LEVEL_CREATION_EXPORT_BALL_NAME);
		// Each innermost brace group is one row, and the rows appear in order: 12 rows of 9 cells.
		Matcher row = Pattern.compile("\\{([^{}]*)\\}").matcher(text);
		for (int r = 0; r < 12; r++) {
			assertTrue(row.find());
			String[] cells = row.group(1).split(",");
			assertEquals(9, cells.length);
			for (int c = 0; c < 9; c++)
				assertEquals(game.ballBoard.ballBoard[c][r].ballType, names.indexOf(cells[c]) - 1);
		}
		// No thirteenth group may follow the twelve rows.
		assertFalse(row.find());
	}
}
