/*
 * Base for entity factories: it holds the GraphicsManager given at construction for subclasses,
 * and each subclass reports a name and builds an Entity from a breed and attributes.
 */
package se.braravo.android.game2d;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.utils.AttributeMap;

public abstract class AbstractEntityFactory {
	
	private GraphicsManager mGraphicsManager;
	
	public AbstractEntityFactory(GraphicsManager mGraphicsManager) {
		
		this.mGraphicsManager = mGraphicsManager;
	}
	
	public GraphicsManager getGraphicsManager() {
		
		return mGraphicsManager;
	}
	
	public abstract String getFactoryName();
	public abstract Entity create(EntityBreed breed, AttributeMap args);
	
}
