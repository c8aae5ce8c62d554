/*
 * Builds one game context for the engine tests and hands out the small helpers they share. The
 * constructor wires a graphics manager, a sound engine that records ids instead of playing, and
 * the type managers into a GameContext, then loads every type table from the XML strings below. It
 * then stores that context in Entity's static slot and makes the ObjectManager its entity creator,
 * so each new World replaces whatever context an earlier one set. Probe, Screen and Rec swap
 * engine callbacks for counters and lists that tests read back after driving the engine.
 */
package se.braravo.android.game2d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.game2d.shots.Shot;
import se.braravo.android.sound.SoundEngine;
import se.braravo.android.utils.AttributeMap;

/**
 * The caller's part that a game supplies to the engine, for the tests: a context on a 540x960 view
 * with breeds, shot, explosion and smoke types read from XML, a small entity, a state, and a canvas
 * that records what is drawn.
 */
public class World {
	/**
	 * Five breeds use the 'probe' factory; the last three entries are malformed in different ways:
	 * a factory nothing registers ('nobody'), a breed without a name, and a life value that is not
	 * a number.
	 */
	public static final String BREEDS = "<breeds>"
			+ "<breed name='rock' list='enemy' factory='probe' imageMatrix='ball_red_0' radius='1' canCollide='true' life='3'/>"
			+ "<breed name='ship' list='friend' factory='probe' radius='1' canCollide='true'/>"
			+ "<breed name='gem' list='powerup' factory='probe'/>"
			+ "<breed name='pad' list='control' factory='probe' isRenderable='false'/>"
			+ "<breed name='odd' list='nowhere' factory='probe'/>"
			+ "<breed name='orphan' factory='nobody'/>"
			+ "<breed list='enemy'/><breed name='bad' life='many'/></breeds>";
	/**
	 * Only 'laser' is complete; it names the 'pop' explosion and the 'pew' sound set up in the
	 * constructor, while the other two entries lack a name or give a speed that is not a number.
	 */
	public static final String SHOTS = "<types>"
			+ "<type name='laser' imageMatrix='ball_red_0' speed='2' deltaRotation='90' damage='2' explosionType='pop' soundName='pew'/>"
			+ "<type speed='1'/><type name='bad' speed='fast'/></types>";
	/**
	 * 'pop' uses the 'boom' sound mapped in the constructor; the last two entries lack a name or
	 * give a step time that is not a number.
	 */
	public static final String EXPLOSIONS = "<types>"
			+ "<type name='pop' imageMatrix='animation_eliminate_ball' stepTime='0.1' soundName='boom'/>"
			+ "<type name='hush' soundName=''/><type stepTime='1'/><type name='bad' stepTime='slow'/></types>";
	/**
	 * Only 'puff' gives an image matrix; 'half' sets just a centre offset, one entry is empty and
	 * 'bad' has a step time that is not a number.
	 */
	public static final String SMOKES = "<types>"
			+ "<type name='puff' imageMatrix='animation_eliminate_ball' stepTime='0.1' centerOffsetX='0.5'/>"
			+ "<type name='half' centerOffsetX='0.5'/><type/><type name='bad' stepTime='?'/></types>";
	/**
	 * The ids SoundManager2 maps 'boom' and 'pew' to below; comparing mPlayed against them shows
	 * which named sound was played.
	 */
	public static final int BOOM = 1, PEW = 2;

	/**
	 * Ids passed to playSound, in call order, filled by the overriding engine below.
	 */
	public final List<Integer> mPlayed = new ArrayList<>();
	public final GraphicsManager mGraphics;
	public final GameContext mContext;
	public final ObjectManager mObjects;

	public World() {
		Context app = RuntimeEnvironment.getApplication();
		// The double-brace block runs after the GraphicsManager constructor returns and loads the
		// two image names the XML tables refer to; 540 equals the view width set below.
		mGraphics = new GraphicsManager(app, 540) {{
			loadResource("ball_red_0", 1, 1);
			loadResource("animation_eliminate_ball", 9, 2);
		}};
		SoundEngine engine = new SoundEngine(app) {
			@Override public void playSound(int id) { mPlayed.add(id); }
		};
		mContext = new GameContext(mGraphics, new SoundManager2(engine) {{
			putSound("boom", BOOM);
			putSound("pew", PEW);
		}});
		// Set before the breeds, types and ObjectManager are created in this constructor.
		mContext.mGameBounds.setViewSize(new Point(540, 960), 1);
		// Registered before the breeds are read, since the breed table names this factory; each
		// create call returns a new Probe of the given breed and ignores the arguments.
		mContext.mEntityFactory.addConcreteFactory(new AbstractEntityFactory(mGraphics) {
			@Override public String getFactoryName() { return "probe"; }
			@Override public Entity create(EntityBreed breed, AttributeMap args) { return new Probe(breed); }
		});
		mContext.mBreedManager.loadBreeds(xml(BREEDS), mGraphics);
		mContext.mShotTypeManager.loadTypes(xml(SHOTS), mGraphics);
		mContext.mExplosionTypeManager.loadTypes(xml(EXPLOSIONS), mGraphics);
		mContext.mSmokeTypeManager.loadTypes(xml(SMOKES), mGraphics);
		// The context is held statically on Entity, so it is shared by every test in the JVM and
		// the last World built is the one in effect.
		Entity.setGameContext(mContext);
		mObjects = new ObjectManager(mContext);
		// The ObjectManager is built from the finished context and only then set as its creator,
		// so entity creation through mEntityCreator works only after this constructor returns.
		mContext.mEntityCreator = mObjects;
	}

	/**
	 * getBytes uses the platform default charset; the XML above is plain ASCII, so the bytes match
	 * under any ASCII-compatible default.
	 */
	public static InputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	/**
	 * Takes alternating keys and values, e.g. attrs("life", "3", "radius", "1") gives two entries;
	 * an odd count throws ArrayIndexOutOfBoundsException when reading the value after the last
	 * key.
	 */
	public static AttributeMap attrs(String... kv) {
		AttributeMap map = new AttributeMap();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	/** An entity that counts what the engine tells it; a weapon impact does the shot's damage. */
	public static class Probe extends Entity {
		public int mUpdates, mRenders, mDied, mHits, mImpacts;
		/**
		 * The answer bounceOnCollision gives; false until a test sets it.
		 */
		public boolean mBounce;

		public Probe(EntityBreed breed) { super(breed); }
		@Override public void prepare() {}
		@Override public int getIdentifier() { return 1; }
		@Override public void onUpdate(double dt) { mUpdates++; }
		/**
		 * The damage comes from the shot's type, so a 'laser' hit passes its damage of 2 to
		 * doDamage.
		 */
		@Override public void handleWeaponImpact(Shot weapon) { mImpacts++; doDamage(weapon.mType.mDamage); }
		@Override public void onRender(Canvas canvas) { mRenders++; }
		@Override public void onDamageDone() {}
		@Override public void onCollisionDamage() {}
		@Override public void onDied() { mDied++; }
		@Override public boolean bounceOnCollision(Entity body) { return mBounce; }
		/**
		 * Counts every collision and reports it handled by returning true.
		 */
		@Override public boolean handleCollision(Entity other, double dt) { mHits++; return true; }
		@Override public boolean respondToBodyOverlap(Entity other) { return true; }
	}

	/** A state that fills the screen with its colour and counts the touches routed to it. */
	public static class Screen extends EngineState {
		public final int mColor;
		public int mPressed, mMoved, mReleased;

		public Screen(int color) {
			// No activity, a 1x1 size and null for the last argument; the cast picks the
			// constructor overload that takes an Activity.
			super((Activity) null, new Point(1, 1), null);
			mColor = color;
		}
		public void enter() { activate(); }
		@Override public void pause() {}
		@Override public void resume() {}
		@Override public void onUpdate(double dt) {}
		@Override public void layout() {}
		@Override public void drawFrame(Canvas canvas) { canvas.drawColor(mColor); }
		@Override public boolean drawBackground() { return false; }
		@Override public void onActivated() {}
		@Override public void onDeactivated() {}
		@Override public void onCreateUIElements() {}
		@Override public boolean handleBackPressed() { return false; }
		@Override public boolean isAnimating() { return false; }
		/**
		 * pressed and moved return true, so each touch counts as handled by this state.
		 */
		@Override public boolean pressed(float x, float y) { mPressed++; return true; }
		@Override public boolean moved(float x, float y) { mMoved++; return true; }
		@Override public void released(float x, float y) { mReleased++; }
	}

	/** Records the bitmaps drawn, where they land, rotations and text colours; draws nothing itself. */
	public static class Rec extends Canvas {
		public final List<Bitmap> mBitmaps = new ArrayList<>();
		public final List<RectF> mRects = new ArrayList<>();
		public final List<Float> mRotations = new ArrayList<>();
		public final List<Integer> mTextColors = new ArrayList<>();
		public final List<Float> mTextY = new ArrayList<>();

		@Override public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) {
			mBitmaps.add(b);
			// Copies dst so a later change to the caller's rectangle cannot alter the record;
			// super is not called, so no pixels are drawn.
			mRects.add(new RectF(dst));
		}
		@Override public void rotate(float degrees) { mRotations.add(degrees); }
		/**
		 * Keeps each text call's paint colour and baseline y, in order, in two parallel lists.
		 */
		@Override public void drawText(String text, float x, float y, Paint p) {
			mTextColors.add(p.getColor());
			mTextY.add(y);
		}
	}
}
