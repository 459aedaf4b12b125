/*
 * Runs the game on the JVM rather than testing it. Native graphics and a 360 by 640 dp xhdpi
 * screen give the content view real pixels. After loading and 30 more frames, the view is drawn
 * into an ARGB bitmap and saved as a PNG under target.
 */
package com.alvatro.wpideahub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the game (not a test: see README): MainGame through its launcher intent, run until
 * loading reaches 100, its screen written to target/main-menu.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Play extends GameTest {
	@Test
	public void start() throws Exception {
		launch();
		frames(30);
		View view = game.findViewById(android.R.id.content);
		// At xhdpi, 2 px per dp, the bitmap is at most 720 by 1280.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main menu written to target/main-menu.png");
	}
}
