/*
 * Lays out the level grid, draws it, scrolls it with vertical drags and stores progress. setBounds
 * must run before any method that touches buttons: it sizes the cells, builds one LevelButton per
 * level, applies the current scroll and loads each lock and star count from the "levels"
 * preferences. Keys are unlocked_<index>, stars_<index> and current, with levels counted from 0.
 * Drawing clips to the bounds, so buttons scrolled past the edges are cut off, and each button's
 * lock or stars are drawn over it.
 */
package com.alvatro.nudge;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

/**
 * The level menu: a scrolling grid of numbered buttons, each showing a lock or its stars, and the
 * player's progress (unlocked levels, best stars, current level) kept in SharedPreferences.
 */
public class LevelManager {

	/** A level's button: fixed on screen (not moved by the camera), centred on x, y. */
	public static class LevelButton extends Instance {
		public boolean islocked;
		int stars;
		// y without the scroll offset.
		float baseY;

		public LevelButton(Sprite sprite, float x, float y, Screen screen) {
			super(sprite, x, y, screen, false);
			// Keeping the unscrolled position lets setYOffset set y from it directly rather than
			// adding offsets up.
			baseY = y;
			setAnchor(0.5f, 0.5f);
		}
	}

	// A move of more than this many px makes a touch a drag.
	static final int DRAG_PX = 10;

	Screen screen;
	SharedPreferences prefs;
	int spacing, levelCount, columns, textColour;
	Typeface typeface;
	int bgShape, bgColour;
	int left, top, width, height;
	float cellSize, contentHeight, yOffset;
	LevelButton[] buttons;
	Bitmap star;
	Paint lockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint starPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	// touch state
	float downY, downOffset;
	boolean dragging;

	/**
	 * spacing: the gap in px between buttons (and between the buttons and the edges of the grid);
	 * columns: the number of buttons in a row.
	 */
	public LevelManager(Screen screen, int spacing, int levelCount, Typeface typeface, int textColour, int columns) {
		this.screen = screen;
		this.spacing = spacing;
		this.levelCount = levelCount;
		this.typeface = typeface;
		this.textColour = textColour;
		this.columns = columns;
		prefs = screen.getSharedPreferences("levels", Context.MODE_PRIVATE);
		// The lock uses the text colour, so it matches the numbers.
		lockPaint.setColor(textColour);
	}

	/** Shape (0 rounded rectangle, 1 oval) and colour behind each button; used when setBounds makes them. */
	public void setButtonBackground(int shape, int colour) {
		// Read only in setBounds, so it must be called before setBounds to take effect.
		bgShape = shape;
		bgColour = colour;
	}

	/** The area of the grid. Makes the buttons, square cells sized to fit the columns. */
	public void setBounds(int x, int y, int w, int h) {
		left = x;
		top = y;
		width = w;
		height = h;
		// Columns plus one gaps share the width: w 500, spacing 20 and 4 columns give (500 - 100)
		// / 4 = 100 px cells.
		cellSize = (w - spacing * (columns + 1)) / (float) columns;
		// Rounds up: 10 levels in 4 columns need 3 rows.
		int rows = (levelCount + columns - 1) / columns;
		// With 3 rows of 100 px cells and spacing 20 this is 20 + 3 * 120 = 380.
		contentHeight = spacing + rows * (cellSize + spacing);

		buttons = new LevelButton[levelCount];
		for (int i = 0; i < levelCount; i++) {
			// The number is 35 percent of the cell, and the background makes every button one full
			// cell square.
			Sprite sprite = new Sprite("" + (i + 1), (int) (cellSize * 0.35f), typeface, textColour);
			sprite.addBackground(bgShape, bgColour, (int) cellSize, (int) cellSize);
			// bx, by are cell centres because the anchor is 0.5, 0.5; index i fills each row left
			// to right.
			float bx = left + spacing + (i % columns) * (cellSize + spacing) + cellSize / 2;
			float by = top + spacing + (i / columns) * (cellSize + spacing) + cellSize / 2;
			buttons[i] = new LevelButton(sprite, bx, by, screen);
		}
		// Reapplies the kept offset, clamped to the new content height, and moves the new buttons
		// to it.
		setYOffset(yOffset);
		loadLevels();
	}

	public void showStars(int drawableRes) {
		star = BitmapFactory.decodeResource(screen.getResources(), drawableRes);
	}

	/** Reads each level's lock and stars from storage into its button. */
	public void loadLevels() {
		for (int i = 0; i < levelCount; i++) {
			// A level with no stored flag counts as locked, level 0 included until unlockLevel(0)
			// has run.
			buttons[i].islocked = !prefs.getBoolean("unlocked_" + i, false);
			buttons[i].stars = prefs.getInt("stars_" + i, 0);
		}
	}

	public void drawLevels(Canvas canvas) {
		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		for (LevelButton b : buttons) {
			b.draw(canvas);
			// Lock or stars sit in the lower part of the button and scale with it.
			float s = b.getWidth();
			// b.y is the button's centre, so 0.28 of its width puts the icons below the number;
			// getWidth includes the press scale, so they grow with the button.
			float cy = b.y + s * 0.28f;
			if (b.islocked)
				drawLock(canvas, b.x, cy, s);
			else if (star != null) {
				float size = s * 0.2f;
				// Centres the row: 3 stars of size 20 start at x - 30 and end at x + 30.
				float sx = b.x - b.stars * size / 2;
				for (int i = 0; i < b.stars; i++)
					canvas.drawBitmap(star, null, new RectF(sx + i * size, cy - size / 2, sx + (i + 1) * size, cy + size / 2), starPaint);
			}
		}
		canvas.restore();
	}

	// A padlock from plain shapes: a rounded body and a shackle arc above it, centred on cx, cy.
	void drawLock(Canvas canvas, float cx, float cy, float s) {
		float bw = s * 0.22f, bh = s * 0.15f, sw = s * 0.13f;
		lockPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(cx - bw / 2, cy - bh / 2 + s * 0.03f, cx + bw / 2, cy + bh / 2 + s * 0.03f), s * 0.02f, s * 0.02f, lockPaint);
		lockPaint.setStyle(Paint.Style.STROKE);
		lockPaint.setStrokeWidth(s * 0.03f);
		// Sweeping 180 degrees from 180 draws the top half of the oval, which is the shackle's
		// arch.
		canvas.drawArc(new RectF(cx - sw / 2, cy - bh / 2 - sw / 2, cx + sw / 2, cy - bh / 2 + sw / 2 + s * 0.03f), 180, 180, false, lockPaint);
	}

	public void Update() {
		for (LevelButton b : buttons)
			b.Update();
	}

	/**
	 * A vertical drag of more than DRAG_PX scrolls the grid. Returns true while the touch is such
	 * a drag, up to and including its ACTION_UP; a plain tap returns false.
	 */
	public boolean onTouch(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			// Remembering the offset at the press makes the grid follow the finger's total travel
			// since ACTION_DOWN.
			downOffset = yOffset;
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(e.getY() - downY) > DRAG_PX)
				dragging = true;
			if (dragging)
				setYOffset(downOffset + e.getY() - downY);
			return dragging;
		case MotionEvent.ACTION_UP:
			boolean wasDragging = dragging;
			dragging = false;
			return wasDragging;
		}
		return false;
	}

	/** Scrolls the grid, kept between its top (0) and its bottom edge showing. */
	public void setYOffset(float offset) {
		// Clamps to between min(0, height - contentHeight) and 0: with height 300 and
		// contentHeight 380 the offset stays from -80 to 0; content shorter than the area cannot
		// scroll.
		yOffset = Math.max(Math.min(offset, 0), Math.min(0, height - contentHeight));
		for (LevelButton b : buttons)
			b.y = b.baseY + yOffset;
	}

	public LevelButton[] getLevelButtons() {
		return buttons;
	}

	public void unlockLevel(int level) {
		// Writes storage only; the buttons' islocked flags change at the next loadLevels.
		prefs.edit().putBoolean("unlocked_" + level, true).apply();
	}

	/** Unlocks the level after the current one, if there is one. */
	public void unlockNextLevel() {
		// Levels are counted from 0, so the last is levelCount - 1 and has no next.
		if (getNextLevel() < levelCount)
			unlockLevel(getNextLevel());
	}

	/** False on the last level. */
	public boolean isnextLevelUnlocked() {
		return getNextLevel() < levelCount && prefs.getBoolean("unlocked_" + getNextLevel(), false);
	}

	public int getNextLevel() {
		return getCurrentLevel() + 1;
	}

	public void setCurrentLevel(int level) {
		prefs.edit().putInt("current", level).apply();
	}

	public int getCurrentLevel() {
		return prefs.getInt("current", 0);
	}

	/** Keeps the best stars won on the level. */
	public void setLevelStars(int level, int stars) {
		// Equal or fewer stars leave the stored count; the buttons show a change only after
		// loadLevels.
		if (stars > prefs.getInt("stars_" + level, 0))
			prefs.edit().putInt("stars_" + level, stars).apply();
	}
}
