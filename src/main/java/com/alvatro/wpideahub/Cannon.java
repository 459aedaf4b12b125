/*
 * The launcher sprite, drawn 28% of the screen width wide, pivots near its base to aim at a point.
 * generateSprites must run before the constructor.
 */
package com.alvatro.wpideahub;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.alvatro.nudge.Instance;
import com.alvatro.nudge.Screen;
import com.alvatro.nudge.Sprite;

public class Cannon extends Instance {

    static final int CANNON_IMG_REFERENCE =  R.drawable.cannon;
    static Sprite cannon_sprite;

    Screen screen;
    float angle;

    public Cannon(Screen s, float x,float y) {
        super(cannon_sprite, x, y, s, true);
        this.screen = s;
        this.setAnchor(0.5f,0.7f);
    }

    public static void generateSprites(Screen s){

        float width =(s.ScreenWidth()*0.28f);
        cannon_sprite = new Sprite(BitmapFactory.decodeResource(s.getResources(), CANNON_IMG_REFERENCE), width,true);
    }

    public void pointTo(float x,float y){
        // A target straight above gives 0 and one up-left at 45 degrees gives -45. Targets beyond
        // the limits or below the pivot clamp to 70 on the right and -70 on the left.
        angle = (float)Math.toDegrees(Math.atan2(this.y - y, this.x - x)) - 90;
        if(angle>70 || angle<-180){angle = 70;}
        if(angle<-70 && angle>=-180){angle= -70;}
        this.rotate(angle);
    }

    public void draw(Canvas c){
        super.draw(c);
    }

}
