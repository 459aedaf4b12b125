/*
 * A single bubble, either in a board cell or in flight, drawn from a table of sprites shared by
 * every ball. Ball.generateSprites must run before any Ball is built, because the constructor and
 * changeType clone from that table. ballType indexes the table, and NO_BALL marks an empty cell
 * that holds a sprite but is never drawn. pop swaps in an animation and reports back when it ends.
 */
package com.alvatro.wpideahub;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.alvatro.nudge.Animator;
import com.alvatro.nudge.Callback;
import com.alvatro.nudge.Instance;
import com.alvatro.nudge.Screen;
import com.alvatro.nudge.Sprite;

public class Ball extends Instance {
    public static int BALL1 = 0;
    public static int BALL2 = 1;
    public static int BALL3 = 2;
    public static int BALL4 = 3;
    public static int BALL5 = 4;
    public static int BALL6 = 5;
    public static int BALL_STONE = 6;
    public static int BALL_COIN = 7;
    public static int BALL_MULTICOLOR = 8;
    public static int BALL_IRON = 9;
    public static int NO_BALL = -1;
    public static int[] NORMAL_BALLS = new int[] { BALL1, BALL2, BALL3, BALL4, BALL5, BALL6 };
    public static int[] POSSIBLE_BALLS = new int[] { NO_BALL, BALL1, BALL2, BALL3, BALL4, BALL5, BALL6, BALL_STONE, BALL_COIN };

    static final int BALL_POP_IMG_REFERENCE = R.drawable.bubble_pop;
    /**
     * Each type constant is an index into this table, so the order of the ten drawables must
     * follow BALL1 through BALL_IRON.
     */
    static final int[] BALL_IMG_REFERENCE = new int[] { R.drawable.ball1, R.drawable.ball2, R.drawable.ball3, R.drawable.ball4, R.drawable.ball5, R.drawable.ball6, R.drawable.ball9, R.drawable.ball10, R.drawable.ball7, R.drawable.ball8 };
    static Sprite[] ball_sprite = new Sprite[BALL_IMG_REFERENCE.length];
    static Sprite Ball_pop_sprite;

    public static float width;
    public static float margin;
    public int ballType;
    public boolean isPopped = true;
    Screen screen;
    public Ball ball;

    public Ball(Screen s, float x, float y, int type) {
        // NO_BALL is -1 and cannot index the table, so an empty cell borrows the BALL1 sprite,
        // which draw never shows.
        super(((type == NO_BALL) ? ball_sprite[BALL1] : ball_sprite[type]).Clone(), x, y, s, true);
        this.screen = s;
        this.ballType = type;
        this.setAnchor(0.5f, 0.5f);
        ball = this;
    }

    public static void generateSprites(Screen s){
        // Multiplying by 0.0F makes margin 0 on every screen, so width is the screen width minus
        // eight gaps of 0.05% each, spread over 9.5 balls. On a 1080-pixel-wide screen that is
        // (1080 - 4.32) / 9.5, about 113.2 pixels.
        margin = ((float) s.ScreenWidth() / (float) s.ScreenHeight()) * 0.0F;
        width = (s.ScreenWidth() - (margin * s.ScreenWidth() * 2) - (s.ScreenWidth() * 0.0005f * (9 - 1))) / (9 + 0.5f);
        for (int i = 0; i < BALL_IMG_REFERENCE.length; i++) {
            ball_sprite[i] = new Sprite(BitmapFactory.decodeResource(s.getResources(), BALL_IMG_REFERENCE[i]), width);
        }
        Ball_pop_sprite =  new Sprite(BitmapFactory.decodeResource(s.getResources(), BALL_POP_IMG_REFERENCE),(width) * 1.7f, 3,9,480);
        Ball_pop_sprite.setAnchor(0.5f,0.5f);

    }

    public static int randomBall(){
        // Math.random is in [0, 1), so its product with 6, floored, is 0 to 5, and only the six
        // normal types can come out.
        return NORMAL_BALLS[(int) Math.floor(Math.random() * NORMAL_BALLS.length)];

    }

    public void changeType(int ball){
        this.ballType = ball;
        // For NO_BALL the old sprite is kept and only isPopped changes. Any other type gets a
        // fresh clone, which is why the anchor is set again below.
        if(ball!=NO_BALL){
             this.sprite = ball_sprite[ball].Clone();
             this.isPopped=false;
        }else{
            this.isPopped=true;
        }
        this.sprite.setAnchor(0.5f, 0.5f);

    }
    public boolean CollidedWith(Ball b) {
        return this.CollidedWith(b.x, b.y, 0);
    }

    public boolean CollidedWith(Ball b, float collisionthreshold) {
        return this.CollidedWith(b.x, b.y, collisionthreshold);
    }

    public boolean CollidedWith(float tx, float ty, float collisionthreshold) {
        float dx = this.x - tx;
        float dy = this.y - ty;
        float dist = (float)Math.sqrt(dx*dx+dy*dy);
        // Centres closer than this ball's width minus the threshold count as touching. With width
        // 100 and threshold 25, a collision is any distance under 75.
        if(dist<this.getWidth()-collisionthreshold){
            return true;
        }else{
            return false;
        }
    }

    public void pop(final Callback doneListener){
        // isPopped turns true at once, before the animation has played. doneListener receives this
        // ball, through the ball field, only when the animation finishes.
        this.sprite = Ball_pop_sprite.Clone();
        this.sprite.PlayOnce(new Animator.AnimationReadyListener() {
            @Override
            public void onReady() {
                doneListener.onReady(ball);
            }
        });
        this.isPopped=true;
    }

    public void draw(Canvas c){
        if(this.ballType!=NO_BALL){
            super.draw(c);
        }

    }


}
