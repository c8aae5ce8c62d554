/*
 * Interface for spawning game objects: entities from an attribute map or a breed at a position
 * with an optional velocity, explosion and smoke effects, and player and enemy shots. It also
 * offers lookups of another enemy or friend entity by identifier and class, relative to a
 * reference entity.
 */
package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.explosions.Effect;
import se.braravo.android.utils.AttributeMap;

public interface EntityCreator {

	public Entity createEntity(AttributeMap args, float x, float y);
	public Entity createEntity(AttributeMap args, float x, float y, float dX, float dY);
	public Entity createEntity(EntityBreed breed, float x, float y);
	public Entity createEntity(EntityBreed breed, float x, float y, float dX, float dY);
	public Entity createFrom(AttributeMap args);
	public Effect createExplosion(String type, float x, float y, float velocityX, float velocityY, double delay);
	public Entity findOtherEnemyByIdentifierAndType(Entity ref, int identifier, Class<? extends Entity> type);
	public Entity findOtherFriendByIdentifierAndType(Entity ref, int identifier, Class<? extends Entity> type);
	/**
	 * The identifier passed here is the one terminateSmoke takes to end that smoke effect.
	 */
	public Effect createSmoke(String type, float x, float y, int identifier, double delay);
	public void terminateSmoke(int identifier);
	public void createPlayerShot(String shotType, float x, float y, float xv, float yv, float rotation);
	public void createEnemyShot(String shotType, float x, float y, float xv, float yv, float rotation);

}
