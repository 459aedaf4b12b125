/*
 * Checks start-up: the main menu after launch, the no-network dialog, muting, back and exit, and
 * music that follows the activity's pause and resume. drawn() runs Draw on a recording Canvas
 * subclass, which LaunchTest and MenuTest use to check what the menus show without reading pixels.
 */
package com.alvatro.wpideahub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.alvatro.nudge.Instance;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.*;

public class LaunchTest extends GameTest {
	/** What Draw shows: "x,y" where each sprite or text box is placed, texts, "star" and "lock" in the level menu. */
	static List<String> drawn(MainGame g) {
		List<String> out = new ArrayList<>();
		g.Draw(new Canvas() {
			// Positions are recorded as float-to-string joins, so tests must build the same x +
			// "," + y expression to match exactly.
			public void translate(float x, float y) { out.add(x + "," + y); }
			public void drawText(String s, float x, float y, Paint p) { out.add(s); }
			// A null source rect means the whole bitmap is drawn, and that call is the one counted
			// here.
			public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) { if (src == null) out.add("star"); }
			public void drawArc(RectF r, float a, float s, boolean c, Paint p) { out.add("lock"); }
		});
		return out;
	}

	@Test
	public void opensOnTheMainMenu() {
		launch();
		assertTrue(game.getApplication() instanceof App);
		assertNotNull(OneSignal.getDeviceState());
		assertEquals(100, game.getLoadingPercent());
		assertEquals(game.MENU, game.state);
		assertNull(ShadowDialog.getLatestDialog());
		List<String> d = drawn(game);
		// Title and subtitle text, plus one placement at 9 % of the width and 2.8 % of the height,
		// formatted the same way drawn() formats it.
		assertTrue(d.containsAll(Arrays.asList(game.getString(R.string.Title), game.getString(R.string.Subtitle),
				game.ScreenWidth() * 0.09f + "," + game.ScreenHeight() * 0.028f)));
		// Each menu button is placed at its own x, y, so that translate entry must appear.
		for (Instance b : new Instance[] { game.btn_play, game.btn_leaderboard, game.btn_achievments, game.btn_sound, game.btn_exit, game.btn_buy_coins })
			assertTrue(d.contains(b.x + "," + b.y));
	}

	@Test
	public void onAVpnOnlyClosing() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
		shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
		// The active network is given only the VPN transport before launch, so the start-up
		// network check already sees it.
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
		launch();
		// Pressing OK on the no-network dialog finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutNoNetDialogOkBtn).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void soundButtonMutesAndUnmutes() {
		launch();
		// The first tap mutes and the second unmutes. Each round clears the SoundPool shadow's
		// history, so wasResourcePlayed reflects only the playSoundFX call in that round.
		for (boolean muted : new boolean[] { true, false }) {
			tap(game.btn_sound);
			assertSame(muted ? game.sound_off_sprite : game.sound_on_sprite, game.btn_sound.sprite);
			shadowOf(game.audio.sp).clearPlayed();
			game.audio.playSoundFX(game.sound_button);
			assertEquals(!muted, shadowOf(game.audio.sp).wasResourcePlayed(R.raw.button));
		}
	}

	@Test
	public void backAndExitCloseTheGame() {
		launch();
		// Back from MENU finishes the activity, so launch() builds a fresh one to test the exit
		// button.
		game.onBackPressed();
		assertTrue(game.isFinishing());
		launch();
		tap(game.btn_exit);
		assertTrue(game.isFinishing());
	}

	@Test
	public void backFromTheEndScreenAndMusicWithTheActivity() throws Exception {
		// Every data source reports a 1000 ms track with no preparation delay, so the shadow
		// MediaPlayer can play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		launch();
		game.StartGame();
		// the track Audio plays; nothing else exposes it
		MediaPlayer music = (MediaPlayer) field(game.audio, "music");
		assertTrue(music.isPlaying());
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
		game.GameOver();
		// Back from the end screen returns to MENU and does not finish the activity.
		game.onBackPressed();
		assertEquals(game.MENU, game.state);
		assertFalse(game.isFinishing());
	}
}
