package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.explosions.Effect;
import se.braravo.android.utils.AttributeMap;

/**
 * Creates entities, effects and shots for game code. The find methods look up another entity by
 * identifier and class, on the enemy side or the friendly side.
 */
public interface EntityCreator {

	public Entity createEntity(AttributeMap args, float size, float level);
	public Entity createEntity(AttributeMap args, float x, float y, float size, float level);
	public Entity createEntity(EntityBreed breed, float x, float y);
	public Entity createEntity(EntityBreed breed, float x, float y, float size, float level);
	public Entity createFrom(AttributeMap args);
	public Effect createExplosion(String filename, float x, float y, float size, float neg, double ttl);
	public Entity findOtherEnemyByIdentifierAndType(Entity my, int id, Class<? extends Entity> class1);
	public Entity findOtherFriendByIdentifierAndType(Entity me, int mUniqueIdentifier, Class<? extends Entity> type);
	public Effect createSmoke(String filename, float size, float size2, int level, double ttl);
	public void terminateSmoke(int identifier);
	public void createPlayerShot(String config, float dt, float mx, float my, float dx, float dy);
	public void createEnemyShot(String config, float dt, float mx, float my, float dx, float dy);

}
