/*
 * Owns every live game entity for one session, sorting it into an enemy, player, power-up or
 * control list and, when renderable, into a shared render list. It drives each frame's update,
 * bounds culling, collision checks and drawing. Entities enter through the create methods, which
 * pick the target list from the breed's list name. Shots, explosions and smoke are delegated to
 * their own managers. update must run each frame in its fixed order: move, effects, shots,
 * culling, collisions. The render calls then draw whatever is still active, and dumpState and
 * restoreState copy the category lists and effect managers to and from a SavedGameState.
 */
package se.braravo.android.game2d;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.HashMap;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.entities.EntityList;
import se.braravo.android.game2d.explosions.Effect;
import se.braravo.android.game2d.explosions.ExplosionManager;
import se.braravo.android.game2d.shots.ShotManager;
import se.braravo.android.game2d.smokes.SmokeManager;
import se.braravo.android.utils.AttributeMap;

/**
 * Implements EntityCreator so that entities and the shot managers can spawn shots, effects and new
 * entities back through this manager.
 */
public class ObjectManager implements EntityCreator
{
    /**
     * Holds every renderable entity whatever its category, so an entity sits both here and in one
     * category list; an entry leaves this list only when renderObjects finds it inactive.
     */
    public EntityList 		mRenderList = new EntityList(200);

    public EntityList mEnemyObjects = new EntityList(40);
    public EntityList 		mPlayerObjects = new EntityList(10);
    public EntityList 		mPowerUpObjects = new EntityList(20);
    public EntityList 		mControlObjects = new EntityList(20);

    private CollisionManager mCollisionManager = new CollisionManager();
    private ExplosionManager mExplosionManager;
    private SmokeManager mSmokeManager;
    private ShotManager mPlayerShotManager;
    private ShotManager mEnemyShotManager;

    /**
     * Maps a breed's list name to its category list; createFrom and createEntity create nothing
     * for a breed whose list name is not one of these four keys.
     */
    private HashMap<String, EntityList> mListMap = new HashMap<String, EntityList>();

    private GameContext	mGameContext;

    private boolean mSmokeEnabled = true;

    public ObjectManager(GameContext gameContext) {
        super();

        mGameContext = gameContext;

        // Each effect and shot manager is built with 25 as its size argument, and both shot
        // managers receive this manager as their creator.
        mExplosionManager = new ExplosionManager(gameContext, 25);
        mSmokeManager = new SmokeManager(mGameContext, 25);
        mPlayerShotManager = new ShotManager(mGameContext, this, 25);
        mEnemyShotManager = new ShotManager(mGameContext, this, 25);

        mListMap.put("enemy", mEnemyObjects);
        mListMap.put("powerup", mPowerUpObjects);
        mListMap.put("friend", mPlayerObjects);
        mListMap.put("control", mControlObjects);
    }

    public int getNumActiveExplosions() {
        return mExplosionManager.getNumActiveExplosions();
    }
    public boolean isSmokeEnabled() { return mSmokeEnabled; }
    public void enableSmoke(boolean enabled) { mSmokeEnabled = enabled; }

    public boolean hasEnemies() {
        // mSize still counts inactive entries not yet swept out, and the method stays true while
        // enemy shots are active, so a wave is not over until its last shot is gone.
        return mEnemyObjects.mSize > 0 || mEnemyShotManager.hasActiveShots();
    }

    /**
     * Clears the render list as well as every category list and manager; restoreState relies on
     * this to start from an empty scene.
     */
    public void reset() {
        mRenderList.clear();
        mEnemyObjects.clear();
        mPlayerObjects.clear();
        mPowerUpObjects.clear();
        mControlObjects.clear();

        mPlayerShotManager.reset();
        mEnemyShotManager.reset();
        mExplosionManager.reset();
        mSmokeManager.reset();
    }

    public void clearSmoke() {
        mSmokeManager.reset();
    }

    public void update(double deltaTime)
    {
        // An exception thrown in any step is caught here, so the remaining steps of that frame are
        // skipped and the next frame starts over from the top.
        try {
            // Run object updates
            updateObjects(deltaTime, mPlayerObjects);
            updateObjects(deltaTime, mEnemyObjects);
            updateObjects(deltaTime, mPowerUpObjects);
            updateObjects(deltaTime, mControlObjects);

            // Effects
            mExplosionManager.update(deltaTime);
            mSmokeManager.update(deltaTime);

            // Shots
            mPlayerShotManager.update(deltaTime);
            mEnemyShotManager.update(deltaTime);
            // Shots are culled against the view rectangle only after they have moved this frame.
            mPlayerShotManager.eliminateShots(mGameContext.mGameBounds.mViewRect);
            mEnemyShotManager.eliminateShots(mGameContext.mGameBounds.mViewRect);

            // Eliminate Object that are running out of bound
            eliminatePowerUps();	// Specialize on PowerUp, since they are not that important
            // Enemies are held to mEnemyBound and players to mPlayerBound; leaving the bound kills
            // an entity in two steps, die() on the first pass and deactivate() on a later pass if
            // it is still outside once dead.
            killOutOfBoundEnemies();
            killOutOfBoundFriends();

            // Eliminate Enemies hitting player and vice versa
            mCollisionManager.checkCollisions(mPlayerObjects, mEnemyObjects, deltaTime);
            mCollisionManager.checkCollisions(mPlayerObjects, mPowerUpObjects, deltaTime);

            // Eliminate shots
            mEnemyShotManager.checkCollisions(mPlayerObjects);		// Eliminate players on enemy shots
            mPlayerShotManager.checkCollisions(mEnemyObjects);		// Eliminate enemies on players shots

            // Eliminate players against themselves
            if( mGameContext.mGameParameters.mFriendlyCollisions ) {
                // Passing the player list as both sides tests players against each other; this
                // runs only when the game parameters enable friendly collisions.
                mCollisionManager.checkCollisions(mPlayerObjects, mPlayerObjects, deltaTime);
            }
        }
        catch ( Exception ignore ) {
        }
    }

    /**
     * This is a critical point for delays. Covers all objects on the
     * screen. Check so that this is highly optimized.
     * @param deltaTime
     * @param objects
     */
    private void updateObjects(double deltaTime, EntityList objects) {
        // mSize is re-read on every pass because swapRemove shrinks the list during the loop.
        for( int i = 0; i < objects.mSize; i++ ) {
            final Entity obj = objects.mData[i];

            // Active entities are updated with zero offsets; an inactive one is removed instead of
            // updated, and the decrement makes the loop check index i again after the removal.
            if( obj.mState.mActive ) {
                obj.update(deltaTime, 0.0f, 0.0f);
            }
            else {
                objects.swapRemove(i);
                i--;
            }
        }
    }

    /**
     * Render all registered objects
     * @param c
     */
    public void renderObjects(Canvas c)
    {
        // An entity deactivated elsewhere leaves the render list here, on the first frame it is
        // seen inactive; an active entity whose render state is off stays listed but is not drawn.
        for (int i = 0; i < mRenderList.mSize; i++) {
            final Entity o = mRenderList.mData[i];
            if( o.mState.mActive ) {
                if( o.mState.mRenderState ) {
                    o.render(c);
                }
            }
            else {
                mRenderList.swapRemove(i);
                i--;
            }
        }

        // Shots
        mEnemyShotManager.renderShots(c);
        mPlayerShotManager.renderShots(c);
    }

    /**
     * Render all smoke trails
     * @param c
     */
    public void renderSmoke(Canvas c)
    {
        mSmokeManager.renderSmokes(c);
    }

    /**
     * Render all explosions
     * @param c
     */
    public void renderExplosions(Canvas c)
    {
        mExplosionManager.renderExplosions(c);
    }

    /**
     * Kill off any PowerUp that escapes enemy area onto the "player having power up"-area
     */
    private void eliminatePowerUps() {
        // Applies the same two-step kill as the enemy pass, also against mEnemyBound: a power-up
        // that no longer overlaps that rectangle gets die(), and if it is still outside once dead
        // it is deactivated; inactive entries are swept out here.
        for( int i = 0; i < mPowerUpObjects.mSize; i++ ) {
            final Entity obj = mPowerUpObjects.mData[i];
            if( obj.isActive() ) {
                if( !RectF.intersects(mGameContext.mGameBounds.mEnemyBound, obj.getArea()) ) {
                    if( !obj.isDead() ) {
                        obj.die();		// Call die
                    }
                    else {
                        obj.deactivate();			// die called, now just vanish
                    }
                }
            }
            else {
                mPowerUpObjects.swapRemove(i);
                i--;
            }
        }
    }

    /**
     * Runs after updateObjects in the same frame, so entries deactivated by die() handling are
     * removed here or on the next update.
     */
    private void killOutOfBoundEnemies() {
        for( int i = 0; i < mEnemyObjects.mSize; i++ ) {
            final Entity obj = mEnemyObjects.mData[i];
            if( obj.isActive() ) {
                if( !RectF.intersects(mGameContext.mGameBounds.mEnemyBound, obj.getArea()) ) {
                    if( !obj.isDead() ) {
                        obj.die();		// Call die
                    }
                    else {
                        obj.deactivate();			// die called, now just vanish
                    }
                }
            }
            else {
                mEnemyObjects.swapRemove(i);
                i--;
            }
        }
    }

    /**
     * Players are tested against mPlayerBound rather than the enemy bound, but follow the same
     * die-then-deactivate steps.
     */
    private void killOutOfBoundFriends() {
        for( int i = 0; i < mPlayerObjects.mSize; i++ ) {
            final Entity obj = mPlayerObjects.mData[i];
            if( obj.isActive() ) {
                if( !RectF.intersects(mGameContext.mGameBounds.mPlayerBound, obj.getArea()) ) {
                    if( !obj.isDead() ) {
                        obj.die();		// Call die
                    }
                    else {
                        obj.deactivate();			// die called, now just vanish
                    }
                }
            }
            else {
                mPlayerObjects.swapRemove(i);
                i--;
            }
        }
    }

    /***********************************************************************************************
     * Shots
     **********************************************************************************************/

    @Override
    public void createPlayerShot(String shotType, float x, float y, float xv, float yv, float rotation) {
        // Player and enemy shots live in separate managers so that each side's shots are tested
        // only against the opposite list in update.
        mPlayerShotManager.addShot(shotType, x, y, xv, yv, rotation);
    }

    @Override
    public void createEnemyShot(String shotType, float x, float y, float xv, float yv, float rotation) {
        mEnemyShotManager.addShot(shotType, x, y, xv, yv, rotation);
    }

    /***********************************************************************************************
     * Explosions
     **********************************************************************************************/

    @Override
    public Effect createExplosion(String type, float x, float y, float velocityX, float velocityY, double delay) {
        // The Effect created by the explosion manager is returned so the caller can keep a handle
        // to it.
        return mExplosionManager.createExplosion(type, x, y, velocityX, velocityY, delay);
    }

    /***********************************************************************************************
     * Smoke
     **********************************************************************************************/

    @Override
    public Effect createSmoke(String type, float x, float y, int identifier, double delay) {
        // The identifier and delay are passed unchanged to the smoke manager, whose Effect is
        // returned.
        return mSmokeManager.addSmoke(type, x, y, identifier, delay);
    }
    @Override
    public void terminateSmoke(int id) {
        mSmokeManager.removeSmoke(id);
    }

    public int getNumActiveEffects() {
        // Returns only the explosion count, the same value as getNumActiveExplosions; smoke is not
        // included.
        return mExplosionManager.getNumActiveExplosions();
    }

    public int getNumOpponents() {
        // Includes enemies that are inactive but not yet swept from the list.
        return mEnemyObjects.mSize;
    }

    /***********************************************************************************************
     * State Management
     **********************************************************************************************/

    public void restoreState(SavedGameState gameState) {
        // reset runs first so restored entities never mix with current ones, and the render list
        // is rebuilt from scratch.
        reset();

        // Explosion and shots
        mExplosionManager.loadFromArrayList(gameState.mExplosions);
        mPlayerShotManager.loadFromArrayList(gameState.mPlayerShots);
        mEnemyShotManager.loadFromArrayList(gameState.mEnemyShots);

        for( Entity obj : gameState.mEnemyObjects ) {
            // Each entity gets its breed object back from the breed manager by its stored breed
            // type before it is listed.
            obj.setBreed(mGameContext.mBreedManager.get(obj.mState.mBreedType));
            mEnemyObjects.pushBack(obj);
            // Renderable entities are re-added in the order enemies, power-ups, control objects,
            // players, which sets the initial draw order of the render list.
            if( obj.isRenderable() ) {
                mRenderList.pushBack(obj);
            }
        }

        for( Entity obj : gameState.mPowerUps ) {
            obj.setBreed(mGameContext.mBreedManager.get(obj.mState.mBreedType));
            mPowerUpObjects.pushBack(obj);
            if( obj.isRenderable() ) {
                mRenderList.pushBack(obj);
            }
        }

        for( Entity obj : gameState.mControlObjects ) {
            obj.setBreed(mGameContext.mBreedManager.get(obj.mState.mBreedType));
            mControlObjects.pushBack(obj);
            if( obj.isRenderable() ) {
                mRenderList.pushBack(obj);
            }
        }

        for( Entity obj : gameState.mPlayerObjects ) {
            obj.setBreed(mGameContext.mBreedManager.get(obj.mState.mBreedType));
            mPlayerObjects.pushBack(obj);
            if( obj.isRenderable() ) {
                mRenderList.pushBack(obj);
            }
        }
    }

    public SavedGameState dumpState() {
        // Smoke and the render list are not saved: restoreState rebuilds the render list from
        // isRenderable, and its reset leaves no smoke.
        SavedGameState gameState = new SavedGameState();
        // Save explosion, shot, objects
        gameState.mExplosions = mExplosionManager.toArrayList();
        gameState.mPlayerShots = mPlayerShotManager.toArrayList();
        gameState.mEnemyShots = mEnemyShotManager.toArrayList();
        gameState.mPlayerObjects = mPlayerObjects.toArrayList();
        gameState.mEnemyObjects = mEnemyObjects.toArrayList();
        gameState.mPowerUps = mPowerUpObjects.toArrayList();
        gameState.mControlObjects = mControlObjects.toArrayList();

        return gameState;
    }

    /***********************************************************************************************
     * Entity Creation
     **********************************************************************************************/

    @Override
    public Entity createFrom(AttributeMap attrs)
    {
        // Returns null and adds nothing when the attributes have no breed, the breed is unknown,
        // its list name is not a key of mListMap, or the factory returns null; for example, a
        // breed whose list name is "powerup" lands in mPowerUpObjects, and also in mRenderList if
        // renderable.
        final String breedId = attrs.get("breed");
        if (breedId != null) {
            final EntityBreed breed = mGameContext.mBreedManager.get(breedId);
            if (breed != null) {
                EntityList list = mListMap.get(breed.mListName);
                if (list != null) {
                    // Create entity
                    Entity entity = mGameContext.mEntityFactory.create(breed, attrs, mGameContext.mGameBounds.mViewSize);
                    if (entity != null) {
                        list.pushBack(entity);
                        if (entity.isRenderable()) {
                            mRenderList.pushBack(entity);
                        }
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Entity createEntity(EntityBreed breed, float x, float y, float dX, float dY) {
        // Uses the given breed directly; a null breed, an unmapped list name or a null factory
        // result returns null and adds nothing.
        if (breed != null) {
            EntityList entities = mListMap.get(breed.mListName);
            if (entities != null) {
                Entity entity = mGameContext.mEntityFactory.create(breed, x, y, dX, dY);
                if (entity != null) {
                    entities.pushBack(entity);
                    if (entity.isRenderable()) {
                        mRenderList.pushBack(entity);
                    }
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    public Entity createEntity(EntityBreed breed, float x, float y) {
        // Same as the full form with zero velocity.
        return createEntity(breed, x, y, 0.0f, 0.0f);
    }

    @Override
    public Entity createEntity(AttributeMap attrs, float x, float y, float dX, float dY) {
        // Resolves the breed from the "breed" attribute as createFrom does, then places the entity
        // at the given position and velocity.
        final String breedId = attrs.get("breed");
        if (breedId != null) {
            final EntityBreed breed = mGameContext.mBreedManager.get(breedId);
            if (breed != null) {
                EntityList list = mListMap.get(breed.mListName);
                if (list != null) {
                    // Create entity
                    Entity entity = mGameContext.mEntityFactory.create(breed, attrs, x, y, dX, dY);
                    if (entity != null) {
                        list.pushBack(entity);
                        if (entity.isRenderable()) {
                            mRenderList.pushBack(entity);
                        }
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Entity createEntity(AttributeMap attrs, float x, float y) {
        // Same as the full form with zero velocity.
        return createEntity(attrs, x, y, 0.0f, 0.0f);
    }

    /***********************************************************************************************
     * Access Methods
     **********************************************************************************************/

    @Override
    public Entity findOtherEnemyByIdentifierAndType(Entity ref, int identifier, Class<? extends Entity> c) {
        // Linear scan returning the first enemy whose runtime class is exactly c (subclasses do
        // not match), that is not ref itself, that is active and that has the given identifier;
        // null if none.
        for( int i = 0; i < mEnemyObjects.mSize; i++ ) {
            if( mEnemyObjects.mData[i].getClass() == c ) {
                if( mEnemyObjects.mData[i] != ref )
                {
                    if( mEnemyObjects.mData[i].mState.mActive ) {
                        if( mEnemyObjects.mData[i].getIdentifier() == identifier ) {
                            return mEnemyObjects.mData[i];
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Entity findOtherFriendByIdentifierAndType(Entity ref, int identifier, Class<? extends Entity> c) {
        // Same search as for enemies, over the player list.
        for( int i = 0; i < mPlayerObjects.mSize; i++ ) {
            if( mPlayerObjects.mData[i].getClass() == c ) {
                if( mPlayerObjects.mData[i] != ref )
                {
                    if( mPlayerObjects.mData[i].mState.mActive ) {
                        if( mPlayerObjects.mData[i].getIdentifier() == identifier ) {
                            return mPlayerObjects.mData[i];
                        }
                    }
                }
            }
        }
        return null;
    }
}
