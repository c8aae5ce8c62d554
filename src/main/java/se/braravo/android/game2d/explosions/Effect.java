package se.braravo.android.game2d.explosions;

/**
 * A visual effect, such as an explosion or a smoke, that stays in its list while active.
 */
public interface Effect {
	public boolean isActive();
}
