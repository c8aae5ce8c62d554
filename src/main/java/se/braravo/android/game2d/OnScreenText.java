package se.braravo.android.game2d;

/**
 * A text floating on screen: position and velocity in pixels (per second), and the time left in
 * seconds before it is removed.
 */
public class OnScreenText {
    public String text;
    public float x;
    public float y;
    public float vx;
    public float vy;
    public double remainingTime;

    public OnScreenText(String text, float x, float y, float vx, float vy, double displayTime) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.remainingTime = displayTime;
    }
}
