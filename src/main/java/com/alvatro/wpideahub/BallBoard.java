/*
 * Holds a 9-column by 12-row hex grid of balls, indexed [column][row], and converts between grid
 * cells and screen positions. Even rows sit a quarter ball-width to the right and odd rows a
 * quarter to the left, so each kind of row has its own neighbour offsets. The searches in
 * getStreak and getFloating share the isProcessed array, which each search resets first. Moving
 * shots are tested with isNextOccupied or checkCollision and fixed in place with snapBall.
 */
package com.alvatro.wpideahub;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import com.alvatro.nudge.Screen;

import java.util.ArrayList;
import java.util.List;

public class BallBoard {
    Screen screen;
    Ball[][] ballBoard;
    private float yOffset = 0;
    /**
     * Odd rows are shifted left, so their diagonal neighbours above and below are at column-1 and
     * column. Even rows are shifted right and use column and column+1 (see getGridX).
     */
    int[][] neighborsoffsetsODD = new int[][] { { 1, 0 }, { 0, 1 }, { -1, 1 },
                { -1, 0 }, { -1, -1 }, { 0, -1 } };
    int[][] neighborsoffsetsEVEN = new int[][] { { 1, 0 }, { 1, 1 }, { 0, 1 },
                { -1, 0 }, { 0, -1 }, { 1, -1 } };

    /**
     * Visited marks shared by getIdenticalNeighbours, getStreakRecursive and getFloating. The
     * array is null until the first resetProcessed.
     */
    boolean[][] isProcessed;

    public BallBoard(Screen s) {
        this.screen = s;
        ballBoard = new Ball[9][12];
    }

    public void initLevel(int level){
        this.yOffset = 0;
        for (int c = 0; c < 9; c++) {
            for (int r= 0; r < 12; r++) {
                // The level pattern is indexed [row][column] while the board is [column][row], so
                // each level needs twelve pattern rows of nine entries.
                ballBoard[c][r] = new Ball(screen, getGridX(c, r), getGridY(r), Configuration.BALL_PATTERN[level][r][c]);
                if(Configuration.BALL_PATTERN[level][r][c]==Ball.NO_BALL){
                    ballBoard[c][r].isPopped=true;
                }else{
                    ballBoard[c][r].isPopped=false;
                }
            }
        }
    }

    public float getGridX(int c, int r) {
        float width = Ball.width;
        float margin = Ball.margin;
        float tx_margin = screen.ScreenWidth() * 0.0005f;
        // Example with width 113.2, margin 0 and a 1080-pixel screen: column 0 gives (int) 84.9 =
        // 84, which becomes 112.3 on even rows and 55.7 on odd rows. Truncation happens before the
        // quarter-width shift.
        float px = (int)((c) * (width + tx_margin) + (width * 0.75f) + (margin * screen.ScreenWidth()));
        return ((r) % 2 == 0) ? (px + width / 4) : (px - width / 4);
    }

    public float getGridY(int r) {
        float  width = Ball.width;
        float tx_margin = screen.ScreenWidth() * 0.0005f;
        // Rows are spaced one width plus the small gap apart. Row 0 is centred half a width below
        // 10% of the screen height, and yOffset moves every row.
        return  ((int)((r) * (width+tx_margin) + (width / 2) + (screen.ScreenHeight()*0.1f)+this.yOffset));
    }

    public int getGridRow(float y) {
        float  width = Ball.width;
        float tx_margin = screen.ScreenWidth() * 0.0005f;
        // Inverse of getGridY, rounded to the nearest row. Points above or below the grid give
        // rows outside 0 to 11, which snapBall clamps.
        float offset = (y - this.yOffset - ((width / 2) + (screen.ScreenHeight()*0.1f)))/(width+tx_margin);
        return Math.round(offset);
    }

    public int getGridColumn(float x, float y) {
        float  width = Ball.width;
        float margin = Ball.margin;
        float tx_margin = screen.ScreenWidth() * 0.0005f;
        int row = getGridRow(y);
        // The quarter-width shift is undone for the row derived from y, so the column depends on y
        // as well as x.
        float px = (row%2==0)?(x - width / 4):(x + width / 4);
        return  Math.round(((px - (width * 0.75f) - (margin * screen.ScreenWidth())))/(width+tx_margin));
    }

    public void setYOffset(float offset){
        // Balls store absolute positions, so a new offset must move every cell, empty ones
        // included.
        this.yOffset = offset;
        for (int c = 0; c < 9; c++) {
            for (int r= 0; r < 12; r++) {
                ballBoard[c][r].x=getGridX(c,r);
                ballBoard[c][r].y=getGridY(r);
            }
        }
    }
    public float getYOffset(){
        return this.yOffset;
    }

    public float getTopY(){
        float  width = Ball.width;
        // Same value as row 0's centre in getGridY, but without the integer cast.
        return ((width / 2) + (screen.ScreenHeight()*0.1f)+this.yOffset);
    }

    public float getLowestBallY(){
        // A larger y is lower on screen. If no cell is occupied, 0 is returned.
        float y=0;
        for (int x = 0; x < 9; x++) {
            for (int j = 0; j < 12; j++) {
                if (ballBoard[x][j].ballType!=Ball.NO_BALL) {
                    if(ballBoard[x][j].y>y){
                        y = ballBoard[x][j].y;
                    }
                }
            }
        }
        return y;
    }

    public Point snapBall(float x, float y, int type) {
        int gridX = getGridColumn(x, y);
        int gridY = getGridRow(y);
        // An out-of-range column or row is clamped to the nearest edge cell, and that cell's type
        // is overwritten even if it already holds a ball.
        if(gridX<0)gridX = 0;
        if(gridX>=ballBoard.length)gridX =ballBoard.length-1;
        if(gridY<0)gridY = 0;
        if(gridY>=ballBoard[0].length)gridY =ballBoard[0].length-1;

        ballBoard[gridX][gridY].changeType(type);
        return new Point(gridX, gridY);
    }
    public Point checkCollision(Ball ball) {
        // Scans column by column and returns the first occupied cell within one ball width of the
        // shot, or null if there is none.
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 12; y++) {
                if (ballBoard[x][y].ballType != Ball.NO_BALL) {
                    if(ballBoard[x][y].CollidedWith(ball)){
                        return new Point(x,y);
                    }
                }
            }
        }
        return null;
    }

    public PointF isNextOccupied(Ball ball,int speed){

        // The step is the ball's velocity divided by speed. A next position above the top row is
        // returned at once, so the ceiling counts as a hit. Against board balls the threshold is a
        // quarter of the shot's width: with both widths at 100, the shot stops when its next
        // centre comes within 75 of a ball.
        float speedx = ball.speedx / speed;
        float speedy = ball.speedy / speed;

        float nextx = ball.x + speedx;
        float nexty = ball.y + speedy;

        if (nexty < this.getTopY()) {
            return new PointF(nextx, nexty);
        }
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 12; y++) {
                if (ballBoard[x][y].ballType != Ball.NO_BALL) {

                    if(ballBoard[x][y].CollidedWith(nextx,nexty,ball.getWidth()/4)){
                        return new PointF(nextx, nexty);
                    }
                }
            }
        }
        return null;
    }

    public void resetProcessed() {
        // A fresh array starts all false, which clears every mark from the previous search.
        isProcessed = new boolean[9][12];
        for (int x = 0; x < 9; x++)
            for (int y = 0; y < 12; y++)
                isProcessed[x][y] = false;
    }


    public List<Point> getIdenticalNeighbours(int type, int x, int y, boolean checkForType) {
        List<Point> coordinates = new ArrayList<Point>();
        int[][] offsets;
        if (y % 2 == 0) {
            offsets = neighborsoffsetsEVEN;
        } else {
            offsets = neighborsoffsetsODD;
        }
        for (int i = 0; i <offsets.length; i++) {
            int xOffset = offsets[i][0];
            int yOffset = offsets[i][1];
            int column = x + xOffset;
            int row = y + yOffset;
            if (column >= 0 && row >= 0 && column < ballBoard.length && row < ballBoard[0].length) {
                // Every in-bounds unvisited neighbour is marked visited whether or not it matches,
                // so each cell is examined at most once per search. Only non-empty neighbours that
                // match, or any non-empty ones when checkForType is false, are returned.
                if (!isProcessed[column][row]) {
                    if ((ballBoard[column][row].ballType == type || !checkForType) && ballBoard[column][row].ballType!=Ball.NO_BALL){
                        coordinates.add(new Point(column, row));
                    }
                    isProcessed[column][row] = true;
                }
            }
        }
        return coordinates;
    }

    public List<Point> getStreak(int x, int y) {
        // A multicolour ball tries each of the six normal types and keeps the one with the longest
        // streak. On a tie the earlier type wins because of the strict >, and the cell then stays
        // that normal type.
        if(ballBoard[x][y].ballType==Ball.BALL_MULTICOLOR){
            int max=0;
            int ball=0;
            for(int i=0;i<Ball.NORMAL_BALLS.length;i++){
                ballBoard[x][y].changeType(Ball.NORMAL_BALLS[i]);
                resetProcessed();
                int newSize = getStreakRecursive(x,y,true).size();
                if(newSize>max){
                    max=newSize;
                    ball=i;
                }
            }
            ballBoard[x][y].changeType(Ball.NORMAL_BALLS[ball]);
        }
        resetProcessed();
        // The result always includes the starting cell itself.
        return getStreakRecursive(x,y,true);
    }



    public List<Point> getFloating() {
        List<Point> floating = new ArrayList<Point>();
        resetProcessed();
        // Flood-fills from each occupied cell in row 0, ignoring type. Any occupied cell left
        // unvisited is not connected to the top and is returned. If row 0 is empty, every occupied
        // cell counts as floating.
        for (int x = 0; x < 9; x++) {
            if (ballBoard[x][0].ballType !=Ball.NO_BALL)
                getStreakRecursive(x, 0, false);
        }

        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 12; y++) {
                if (!isProcessed[x][y] && ballBoard[x][y].ballType!=Ball.NO_BALL) {
                    floating.add(new Point(x, y));
                }
            }
        }
        return floating;
    }


    private List<Point> getStreakRecursive(int x, int y, boolean checkForType) {
        List<Point> total = new ArrayList<Point>();
        total.add(new Point(x, y));
        // Marking this cell before fetching its neighbours stops the depth-first search from
        // coming back to it.
        isProcessed[x][y] = true;
        List<Point> opt = getIdenticalNeighbours(ballBoard[x][y].ballType, x, y,checkForType);
        for (int o = 0; o < opt.size(); o++) {
            total.addAll(getStreakRecursive(opt.get(o).x, opt.get(o).y,checkForType));
        }
        return total;
    }

    public boolean isDone(){
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 12; y++) {
                // Coins do not block completion. Empty cells count as popped because initLevel and
                // changeType set isPopped for NO_BALL. The first blocking cell is printed.
                if(!ballBoard[x][y].isPopped && ballBoard[x][y].ballType != Ball.BALL_COIN){
                    System.out.println("not pop:"+x+" "+y+" "+ballBoard[x][y].isPopped);
                    return false;
                }
            }
        }
        return true;
    }

    public void update() {
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 12; y++) {
                ballBoard[x][y].Update();
            }
        }
    }

    public void draw(Canvas c) {
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 12; y++) {
                ballBoard[x][y].draw(c);
            }
        }
    }

}
