/*
 * An entity factory for the "player" name whose create method returns null for every breed and
 * attribute map, so nothing is ever built through it.
 */
package se.braravo.xmastree.game;

import se.braravo.android.game2d.AbstractEntityFactory;
import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.utils.AttributeMap;

/**
 * Entity factory for the "player" breeds. It currently creates no entities.
 */
public class PlayerObjectFactory extends AbstractEntityFactory {

	/**
	 * The graphics manager is only handed on to the base class.
	 */
	public PlayerObjectFactory(GraphicsManager gMgr) {
		super(gMgr);
	}

	@Override
	public Entity create(EntityBreed breed, AttributeMap attr) {
		breed.mName.equals("cannon_base");
		return null;
	}

	@Override
	public String getFactoryName() {
		return "player";
	}

}
