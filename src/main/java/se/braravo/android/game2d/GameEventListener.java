/*
 * Callbacks for gameplay events: enemies and friends being created, hit or dying, power-ups,
 * friendly impacts, and points shown at a position with a size and lifetime.
 */
package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;

public interface GameEventListener
{
	public void onEnemyDied(Entity enemy, float x, float y);
	public void onEnemyHit(Entity enemy, float x, float y);
	public void onEnemyCreated(Entity enemy);
	public void onPowerUpReceived(Entity grantedBy);
	public void onFriendlyImpact(Entity shot, Entity victim);
	public void onFriendDied(Entity friend);
    public void onFriendCreated(Entity friend);
	public void scorePoints(float x, float y, int fontSize, float secondsToLive);
}
