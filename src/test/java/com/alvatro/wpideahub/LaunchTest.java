package com.alvatro.wpideahub;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest extends GameTest {
	@Test
	public void opensOnTheMainMenu() {
		launch();
		assertEquals(100, game.getLoadingPercent());
		assertEquals(game.MENU, game.state);
	}
}
