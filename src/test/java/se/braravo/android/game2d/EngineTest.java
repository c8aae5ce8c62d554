/*
 * Robolectric tests of the 2D engine core on the World fixture, which supplies the object manager,
 * the breed and type managers, graphics and a log of played sounds. Entities are followed from
 * creation through their team lists, updates, rendering and removal out of bounds, and then
 * through collisions, shots, and pooled smoke and explosions. Further tests cover dumping and
 * restoring state, event fan-out to listeners, state transitions, the XML type loaders and
 * AttributeMap defaults. Probe counters and the Rec recorder, which logs drawn rectangles, bitmaps
 * and rotations, show what the engine did, so most asserts need no internals.
 */
package se.braravo.android.game2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static se.braravo.android.game2d.World.attrs;
import static se.braravo.android.game2d.World.xml;

import android.graphics.Color;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.braravo.android.game2d.World.Probe;
import se.braravo.android.game2d.World.Rec;
import se.braravo.android.game2d.World.Screen;
import se.braravo.android.game2d.collision.ColliderCircle;
import se.braravo.android.game2d.collision.ColliderLine;
import se.braravo.android.game2d.collision.ColliderRectangle;
import se.braravo.android.game2d.entities.ColliderSet;
import se.braravo.android.game2d.entities.EntityList;
import se.braravo.android.game2d.explosions.Effect;
import se.braravo.android.game2d.explosions.ExplosionTypeLoader;
import se.braravo.android.game2d.shots.Shot;
import se.braravo.android.game2d.shots.ShotTypeLoader;
import se.braravo.android.game2d.smokes.SmokeTypeLoader;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.android.utils.AttributeMap;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * Creates an entity of the named breed at a world position through the breed manager; the cast
	 * assumes the breed builds a Probe.
	 */
	private static Probe make(World w, String breed, float x, float y) {
		return (Probe) w.mObjects.createEntity(w.mContext.mBreedManager.get(breed), x, y);
	}

	@Test
	public void entitiesAreBredIntoTheirListsUpdatedDrawnAndDroppedOutOfBounds() {
		World w = new World();
		ObjectManager om = w.mObjects;
		// x, y and dx are fractions of the view: 0.25 × 540 = 135 and 0.1 × 540 = 54, while y 0.5
		// gives 480, so the height is 960.
		Probe rock = (Probe) om.createFrom(attrs("breed", "rock", "x", "0.25", "y", "0.5", "dx", "0.1"));
		assertEquals(135, rock.getX(), 0.01);
		assertEquals(480, rock.getY(), 0.01);
		assertEquals(54, rock.getVelocity().x, 0.01);
		Probe ship = make(w, "ship", 100, 800);
		// Position 10, 20 with velocity 0, 5, as the gem's move below confirms.
		Probe gem = (Probe) om.createEntity(attrs("breed", "gem"), 10, 20, 0, 5);
		Probe pad = make(w, "pad", 0, 0);
		// Each breed lands in its team list: the rock with enemies, the ship with players, the gem
		// with power-ups and the pad with controls.
		assertSame(rock, om.mEnemyObjects.get(0));
		assertSame(ship, om.mPlayerObjects.get(0));
		assertSame(gem, om.mPowerUpObjects.get(0));
		assertSame(pad, om.mControlObjects.get(0));
		// Three of the four are in the render list; the pad is the one left out, and it is never
		// drawn.
		assertEquals(3, om.mRenderList.mSize);
		// Resources are scaled to the 540 wide view alike, the placeholder of an imageless breed too
		assertEquals(16, rock.getArea().width(), 0.01);
		assertEquals(16, ship.getArea().width(), 0.01);
		// An unknown breed, the orphan breed, and attributes with no breed each give null instead
		// of an entity.
		assertNull(om.createFrom(attrs("breed", "odd")));
		assertNull(om.createFrom(attrs("breed", "orphan")));
		assertNull(om.createFrom(attrs("x", "1")));

		// 0.5 s at 54 per second moves the rock from 135 to 162.
		om.update(0.5);
		assertEquals(162, rock.getX(), 0.01);
		// 20 + 5 × 0.5 = 22.5.
		assertEquals(22.5f, gem.getY(), 0.01);
		assertEquals(1, rock.mUpdates);
		om.renderObjects(new Rec());
		assertEquals(1, rock.mRenders);
		assertEquals(0, pad.mRenders);

		// 1000 per second for 0.5 s takes the rock from 162 to 662, past the 540 wide bounds, so
		// it dies.
		rock.setVelocity(1000, 0);
		om.update(0.5);
		assertEquals(1, rock.mDied);
		// After further updates the dead rock has left both the opponent count and the render
		// list.
		om.update(0.1);
		om.update(0.1);
		assertEquals(0, om.getNumOpponents());
		om.renderObjects(new Rec());
		assertEquals(2, om.mRenderList.mSize);
	}

	@Test
	public void touchingCollidersAreReportedAndApartOnesAreNot() {
		World w = new World();
		Probe a = make(w, "ship", 0, 0);
		Probe b = make(w, "rock", 0, 0);
		// Collider sets replace the bounding-circle test for the two probes.
		a.mState.mColliderSet = new ColliderSet();
		a.mState.mColliderSet.addCollider(new ColliderCircle(0, 0, 5));
		b.mState.mColliderSet = new ColliderSet();
		b.mState.mColliderSet.addCollider(new ColliderRectangle(0, 0, 10, 10));
		b.mState.mColliderSet.addCollider(new ColliderLine(0, -8, 0, 8));
		a.setPosition(100, 100);
		b.setPosition(120, 100);
		EntityList friends = w.mObjects.mPlayerObjects, enemies = w.mObjects.mEnemyObjects;
		CollisionManager cm = new CollisionManager();
		// The bounding circles overlap, the colliders do not
		assertTrue(a.intersects(b));
		cm.checkCollisions(friends, enemies, 0.1);
		assertEquals(0, a.mHits + b.mHits);

		b.setPosition(108, 100);
		// At 108 the shapes touch: each side takes one hit, and with bounce set the ship's x
		// velocity reverses.
		a.setVelocity(10, 0);
		a.mBounce = true;
		cm.checkCollisions(friends, enemies, 0.1);
		assertEquals(1, a.mHits);
		assertEquals(1, b.mHits);
		assertTrue(a.getVelocity().x < 0);
		// Without collider sets the bounding circles decide
		a.mState.mColliderSet = null;
		b.mState.mColliderSet = null;
		// Back at 120, the gap that missed with colliders now hits on bounding circles alone.
		b.setPosition(120, 100);
		cm.checkCollisions(friends, enemies, 0.1);
		assertEquals(2, a.mHits);
	}

	@Test
	public void aShotMovesSpinsHitsAndIsCulledAtTheEdge() {
		World w = new World();
		ObjectManager om = w.mObjects;
		Probe rock = make(w, "rock", 270, 240);
		// Firing plays PEW once, and only when the shot is created.
		om.createPlayerShot("laser", 270, 400, 0, -0.1f, 0);
		assertEquals(Arrays.asList(World.PEW), w.mPlayed);
		// An unknown shot type creates no shot.
		om.createPlayerShot("none", 270, 400, 0, -0.1f, 0);
		assertEquals(1, om.dumpState().mPlayerShots.size());
		Shot shot = om.dumpState().mPlayerShots.get(0);
		om.update(0.5);
		assertTrue(shot.intersects(new RectF(269, 345, 271, 347)));
		Rec rec = new Rec();
		om.renderObjects(rec);
		// The shot is drawn rotated by 45 degrees.
		assertTrue(rec.mRotations.contains(45f));
		// Runs until the shot reaches the rock, capped at 100 steps so a miss cannot hang the
		// test.
		for (int i = 0; i < 100 && rock.mImpacts == 0; i++) {
			om.update(0.05);
		}
		assertEquals(1, rock.mImpacts);
		// One impact leaves the rock at life 1, starts one explosion and plays BOOM.
		assertEquals(1, rock.getLife());
		assertEquals(1, om.getNumActiveExplosions());
		assertEquals(Arrays.asList(World.PEW, World.BOOM), w.mPlayed);
		// The shot that hit is gone after the next update.
		om.update(0.05);
		assertEquals(0, om.dumpState().mPlayerShots.size());

		// An enemy shot moving up from y 10 leaves the top within 0.2 s and is culled.
		om.createEnemyShot("laser", 10, 10, 0, -0.1f, 0);
		om.update(0.1);
		om.update(0.1);
		assertEquals(0, om.dumpState().mEnemyShots.size());
	}

	/** The frame row of each drawn smoke or explosion: 0 or 1 for the first frame of that row, else -1. */
	private static List<Integer> rows(World w, boolean smoke) {
		// Compares each drawn bitmap by identity with the first image of rows 0 and 1 of the
		// sheet.
		ImageMatrix sheet = w.mGraphics.getAnimatedResource("animation_eliminate_ball");
		Rec rec = new Rec();
		if (smoke) {
			w.mObjects.renderSmoke(rec);
		} else {
			w.mObjects.renderExplosions(rec);
		}
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < rec.mBitmaps.size(); i++) {
			out.add(rec.mBitmaps.get(i) == sheet.getImage(0, 0) ? 0 : rec.mBitmaps.get(i) == sheet.getImage(0, 1) ? 1 : -1);
		}
		return out;
	}

	@Test
	public void smokeLoopsUntilTerminatedAndAReusedOneStartsOnItsFirstRow() {
		World w = new World();
		ObjectManager om = w.mObjects;
		// The 4 here is the key that terminateSmoke uses below.
		Effect puff = om.createSmoke("puff", 100, 100, 4, 0);
		assertNull(om.createSmoke("none", 100, 100, 5, 0));
		// 4 s of updates: smoke keeps looping until it is terminated.
		for (int i = 0; i < 40; i++) {
			om.update(0.1);
		}
		assertTrue(puff.isActive());
		// Once terminated, it finishes within 1 s.
		om.terminateSmoke(4);
		for (int i = 0; i < 10; i++) {
			om.update(0.1);
		}
		assertFalse(puff.isActive());

		puff = om.createSmoke("puff", 100, 100, 4, 0);
		for (int i = 0; i < 12; i++) {
			om.update(0.1);
		}
		// clearSmoke returns the puff to the pool. The next createSmoke hands back the same
		// object, which draws from row 0 rather than where it stopped.
		om.clearSmoke();
		assertSame(puff, om.createSmoke("puff", 100, 100, 4, 0));
		om.update(0.1);
		assertEquals(Arrays.asList(0), rows(w, true));
	}

	@Test
	public void explosionsWaitTheirDelayDriftAndAReusedOneStartsOnItsFirstFrameAndRow() {
		World w = new World();
		ObjectManager om = w.mObjects;
		// A 0.25 s delay: after 0.2 s nothing is drawn, and by 0.4 s the explosion shows, drifted
		// right of 100.
		Effect pop = om.createExplosion("pop", 100, 100, 50, 0, 0.25);
		assertEquals(Arrays.asList(World.BOOM), w.mPlayed);
		// The hush type creates an explosion but plays no sound.
		assertNotNull(om.createExplosion("hush", 100, 100, 0, 0, 0));
		assertEquals(1, w.mPlayed.size());
		om.update(0.1);
		om.update(0.1);
		assertEquals(0, rows(w, false).size());
		om.update(0.1);
		om.update(0.1);
		Rec rec = new Rec();
		om.renderExplosions(rec);
		assertTrue(rec.mRects.get(0).centerX() > 100);
		int updates = 0;
		// Counts updates until the explosion ends, capped at 100; it lasts 17 more.
		while (pop.isActive() && updates < 100) {
			om.update(0.1);
			updates++;
		}
		assertEquals(17, updates);

		pop = om.createExplosion("pop", 100, 100, 0, 0, 0);
		for (int i = 0; i < 12; i++) {
			om.update(0.1);
		}
		// reset returns the active explosion to its pool, so the next create reuses it.
		om.reset();
		assertSame(pop, om.createExplosion("pop", 100, 100, 0, 0, 0));
		om.update(0.1);
		assertEquals(Arrays.asList(0), rows(w, false));
	}

	@Test
	public void theWorldIsDumpedAndRestored() throws Exception {
		World w = new World();
		ObjectManager om = w.mObjects;
		Probe rock = make(w, "rock", 270, 240);
		Probe ship = make(w, "ship", 100, 800);
		om.createPlayerShot("laser", 270, 600, 0, -0.1f, 0);
		om.createExplosion("pop", 10, 10, 0, 0, 0);
		SavedGameState saved = om.dumpState();
		om.reset();
		assertEquals(0, om.getNumOpponents());
		// Nulls the breed, so restoring has to reattach it from the breed manager.
		rock.mBreed = null;
		om.restoreState(saved);
		assertSame(w.mContext.mBreedManager.get("rock"), rock.mBreed);
		assertSame(rock, om.mEnemyObjects.get(0));
		assertSame(ship, om.mPlayerObjects.get(0));
		assertEquals(1, om.getNumActiveExplosions());
		om.update(0.5);
		// The restored shot moves about 54 up in 0.5 s, from 600 to near 546, as in the shot test.
		assertTrue(saved.mPlayerShots.get(0).intersects(new RectF(269, 545, 271, 547)));
		assertEquals(1, rock.mUpdates);

		// Shots, explosions and smokes also go whole through an object stream.
		Shot shot = copy(saved.mPlayerShots.get(0));
		assertTrue(shot.intersects(new RectF(269, 545, 271, 547)));
		copy(saved.mExplosions.get(0));
		copy(om.createSmoke("puff", 100, 100, 4, 0));
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(T o) throws Exception {
		// Writes the object and reads it back; this throws if anything in its graph cannot be
		// serialized.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(o);
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	@Test
	public void gameEventsReachEveryListenerInTurn() throws Exception {
		List<String> log = new ArrayList<>();
		GameEventManager events = new GameEventManager();
		GameEventListener a = recorder(GameEventListener.class, "a", log);
		GameEventListener b = recorder(GameEventListener.class, "b", log);
		events.addListener(a);
		events.addListener(b);
		// Calls every listener method on the manager with floats of 1, ints of 2 and null for
		// anything else. Both listeners must log each call, a before b.
		Method[] methods = GameEventListener.class.getMethods();
		List<String> expected = new ArrayList<>();
		for (Method m : methods) {
			Object[] args = new Object[m.getParameterCount()];
			for (int i = 0; i < args.length; i++) {
				Class<?> t = m.getParameterTypes()[i];
				args[i] = t == float.class ? 1f : t == int.class ? (Object) 2 : null;
			}
			m.invoke(events, args);
			expected.add("a" + m.getName());
			expected.add("b" + m.getName());
		}
		assertEquals(expected, log);
		// After a is removed, only b hears events.
		events.removeListeners(a);
		log.clear();
		events.onEnemyDied(null, 0, 0);
		assertEquals(Arrays.asList("bonEnemyDied"), log);
	}

	private static <T> T recorder(Class<T> type, String name, List<String> log) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			log.add(name + m.getName());
			// Boolean methods answer true and all others null.
			return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
		}));
	}

	@Test
	public void everyTransitionAndItsInverseHandOverToTheNewState() {
		List<String> log = new ArrayList<>();
		// Controller and listener calls go into one log, unprefixed, so their order can be checked
		// together.
		EngineController controller = recorder(EngineController.class, "", log);
		GameEngine2D engine = new GameEngine2D(RuntimeEnvironment.getApplication(), 4, false, controller);
		StateTransitionListener listener = recorder(StateTransitionListener.class, "", log);
		for (StateTransition.Type type : StateTransition.Type.values()) {
			Screen from = new Screen(Color.RED), to = new Screen(Color.BLUE);
			// The from screen starts active, as a running state would.
			from.enter();
			for (int way = 0; way < 2; way++) {
				log.clear();
				engine.setStateTransition(way == 0 ? StateTransitionFactory.create(from, to, type, listener)
						: StateTransitionFactory.createInverse(to, from, type, listener));
				// Up to 200 updates of 0.02 s, 4 s in all, for the transition to finish.
				for (int i = 0; i < 200 && !log.contains("onTransitionFinished"); i++) {
					engine.onUpdate(0.02);
				}
				List<String> want = new ArrayList<>(Arrays.asList("onStart", "onFinish", "onTransitionFinished"));
				// Only Alpha reports a halfway point, between start and finish.
				if (type == StateTransition.Type.Alpha) {
					want.add(1, "onHalf");
				}
				assertEquals(type + " " + way, want, log);
				Screen now = way == 0 ? to : from, before = way == 0 ? from : to;
				assertTrue(now.isActive());
				assertFalse(before.isActive());
				// A touch reaches only the new state.
				engine.pressed(1, 1);
				assertEquals(1, now.mPressed);
			}
		}
	}

	@Test
	public void theTypeLoadersDropNamelessAndBadItemsAndKeepTheRest() {
		World w = new World();
		GameContext c = w.mContext;
		// No item called bad survives loading in any manager.
		assertNull(c.mBreedManager.get("bad"));
		assertNull(c.mShotTypeManager.get("bad"));
		assertNull(c.mExplosionTypeManager.get("bad"));
		assertNull(c.mSmokeTypeManager.get("bad"));
		// Only half an offset pair falls back to no offset
		w.mObjects.createSmoke("half", 100, 100, 1, -1);
		Rec rec = new Rec();
		w.mObjects.renderSmoke(rec);
		// The smoke draws centred on the given x of 100, with no offset.
		assertEquals(100, rec.mRects.get(0).centerX(), 0.01);
		// Nameless items come back as null entries; a cut-off stream gives nothing
		assertNull(ShotTypeLoader.loadFromXMLStream(xml(World.SHOTS), w.mGraphics).get(1));
		assertNull(ExplosionTypeLoader.loadFromXMLStream(xml(World.EXPLOSIONS), w.mGraphics).get(2));
		assertNull(SmokeTypeLoader.loadFromXMLStream(xml(World.SMOKES), w.mGraphics).get(2));
		assertNull(SmokeTypeLoader.loadFromXMLStream(xml("<types><type name='a'/><type name="), w.mGraphics));
		// A lone type element without the wrapper also gives null.
		assertNull(ExplosionTypeLoader.loadFromXMLStream(xml("<type name='a'/>"), w.mGraphics));
		assertNull(ExplosionTypeLoader.loadFromXMLStream(null, w.mGraphics));
		// A breed list cut off mid-tag adds none of its breeds, not even the complete one before
		// the cut.
		c.mBreedManager.loadBreeds(xml("<breeds><breed name='late' factory='probe'/><breed"), w.mGraphics);
		assertNull(c.mBreedManager.get("late"));
	}

	@Test
	public void attributeMapsFallBackToTheirDefaults() {
		// getBoolean parses case-insensitively, so TRUE reads true and yes reads false.
		AttributeMap map = attrs("i", "7", "b", "TRUE", "no", "yes", "s", "x");
		assertEquals(7, map.getInteger("i", 0));
		// Missing keys return the given default.
		assertEquals(3, map.getInteger("-", 3));
		assertEquals(2.5f, map.getFloat("-", 2.5f), 0);
		assertEquals(4.0, map.getDouble("-", 4.0), 0);
		assertTrue(map.getBoolean("b", false));
		assertFalse(map.getBoolean("no", true));
		assertTrue(map.getBoolean("-", true));
		assertEquals("d", map.getString("-", "d"));
		// get without a default returns null for a missing key.
		assertNull(map.get("-"));
		// getFloat without a default on a missing key and getInteger on a non-number both throw. A
		// NumberFormatException also counts, since it extends IllegalArgumentException.
		for (Runnable bad : new Runnable[] { () -> map.getFloat("-"), () -> map.getInteger("s", 0) }) {
			try {
				bad.run();
				// AssertionError is not caught by the catch below, so a call that does not throw
				// fails the test.
				throw new AssertionError("no default or not a number");
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
