/*
 * Bundles the shared services of one game into one object: graphics, sound, randomness, the entity
 * and type registries, bounds, parameters and event dispatch. The constructor creates a fresh
 * instance of every field except the two managers passed in and mEntityCreator. All fields are
 * public, so callers can replace any of them.
 */
package se.braravo.android.game2d;

import java.util.Random;

import se.braravo.android.game2d.entities.BreedManager;
import se.braravo.android.game2d.entities.EntityFactory;
import se.braravo.android.game2d.explosions.ExplosionTypeManager;
import se.braravo.android.game2d.shots.ShotTypeManager;
import se.braravo.android.game2d.smokes.SmokeTypeManager;

public class GameContext
{
	public EntityFactory	mEntityFactory;
	public GameParameters	mGameParameters;
	public BreedManager		mBreedManager;
	public GameBounds		mGameBounds;
	public GraphicsManager	mGraphicsManager;
	public SoundManager2	mSoundManager;
	public Random			mRandom;
	public GameEventManager mEventManager;
    /**
     * The constructor does not set this; it stays null until a caller assigns it.
     */
    public EntityCreator    mEntityCreator;
    public ShotTypeManager  mShotTypeManager;
    public ExplosionTypeManager mExplosionTypeManager;
    public SmokeTypeManager mSmokeTypeManager;
    
	public static GameContext create(GraphicsManager graphicsManager, SoundManager2 soundManager)
	{
		// Does the same as the constructor and adds no setup of its own.
		return new GameContext(graphicsManager, soundManager);
	}
	
	public GameContext(GraphicsManager graphicsManager, SoundManager2 soundManager)
	{
		mGraphicsManager = graphicsManager;
		mSoundManager = soundManager;
		// Has no fixed seed, so the random sequences differ from run to run.
		mRandom = new Random();
		mEntityFactory = new EntityFactory();
        mBreedManager = new BreedManager();
        mShotTypeManager = new ShotTypeManager();
        mExplosionTypeManager = new ExplosionTypeManager();
        mSmokeTypeManager = new SmokeTypeManager();
		mGameBounds = new GameBounds();
		mGameParameters = new GameParameters();
        mEventManager = new GameEventManager();
	}
}
