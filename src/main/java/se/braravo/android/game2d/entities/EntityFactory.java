package se.braravo.android.game2d.entities;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;

import se.braravo.android.game2d.AbstractEntityFactory;
import se.braravo.android.utils.AttributeMap;

/**
 * Class for simplifying management of Entities. Using an EntityFactory object
 * requires that concrete AbstractEntityFactory objects implementing logic for
 * creating new entities are added to the EntityFactory object at startup.
 * 
 */
public class EntityFactory {
	/** Holds an entry for every known '<factory>' attribute */
	private Map<String, AbstractEntityFactory> mFactories = new HashMap<String, AbstractEntityFactory>();

	/**
	 * Adds a new concrete AbstractEntityFactory object to this factory
	 * 
	 * @param factory
	 */
	public void addConcreteFactory(AbstractEntityFactory factory) {
		// A factory with the same name replaces the one already registered.
		mFactories.put(factory.getFactoryName(), factory);
	}

	/**
	 * Creates an entity from a template (EntityBreed)
	 * 
	 * @param breed
	 *            the entity breed (or template)
	 * @param attributes
	 *            The attributes read from an XML structure
	 * @param viewport
	 *            the viewport
	 * @return
	 */
	public Entity create(EntityBreed breed, AttributeMap attributes,
			PointF viewport) {
		Entity entity = null;
		float x, y;
		float vx, vy;
		// An unknown factory name returns null without creating anything.
		AbstractEntityFactory creator = mFactories.get(breed.mFactoryName);
		if (creator != null) {
			if ((entity = creator.create(breed, attributes)) != null) {
				// Coordinates are fractions of the viewport, so the defaults place the entity at
				// the centre. Example: x 0.25 on a viewport 800 wide gives 200.
				x = attributes.getFloat("x", 0.5f) * viewport.x;
				y = attributes.getFloat("y", 0.5f) * viewport.y;
				vx = attributes.getFloat("dx", 0.0f) * viewport.x;
				vy = attributes.getFloat("dy", 0.0f) * viewport.x;
				// Position and velocity are set before prepare so that prepare sees them.
				entity.setPosition(x, y);
				entity.setVelocity(vx, vy);
				entity.prepare();
			}
		}
		return entity;
	}

	public Entity create(EntityBreed breed, float x, float y, float vx,
			float vy) {
		Entity entity = null;
		AbstractEntityFactory creator = mFactories.get(breed.mFactoryName);
		if (creator != null) {
			// An empty attribute map is passed, so the creator gets only the breed's own settings.
			if ((entity = creator.create(breed, new AttributeMap())) != null) {
				entity.setPosition(x, y);
				entity.setVelocity(vx, vy);
				entity.prepare();
			}
		}
		return entity;
	}

	public Entity create(EntityBreed breed, float x, float y) {
		Entity entity = null;
		AbstractEntityFactory creator = mFactories.get(breed.mFactoryName);
		if (creator != null) {
			if ((entity = creator.create(breed, new AttributeMap())) != null) {
				// Velocity is left as the creator set it.
				entity.setPosition(x, y);
				entity.prepare();
			}
		}
		return entity;
	}

	public Entity create(EntityBreed breed, AttributeMap attributes, float x,
			float y, float vx, float vy) {
		Entity entity = null;
		AbstractEntityFactory creator = mFactories.get(breed.mFactoryName);
		if (creator != null) {
			if ((entity = creator.create(breed, attributes)) != null) {
				entity.setPosition(x, y);
				entity.setVelocity(vx, vy);
				entity.prepare();
			}
		}
		return entity;
	}

}
