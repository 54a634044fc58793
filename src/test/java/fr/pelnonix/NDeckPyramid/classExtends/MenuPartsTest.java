/*
 * Builds ModedMenuScene, ModedScene and ModedText objects directly, with no engine or activity
 * running, and checks their rules by sending touch events and calling onUpdate by hand. The
 * helpers make an 800x480 menu with the papyrus background and ModedMenuAnimator, buttons that log
 * selection changes into mLog, plain rectangles, and scripted drags. Each test then compares
 * positions, z-indexes or the event log against numbers worked out from the layout.
 */
package fr.pelnonix.NDeckPyramid.classExtends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the menu parts the screens rest on: menu touches and scrolling, menu layout, depth order, shadowed text. */
@RunWith(RobolectricTestRunner.class)
public class MenuPartsTest {
	/**
	 * Shared by every shape built here; mLog keeps button and listener events in arrival order so
	 * a test can compare the whole sequence at once.
	 */
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final ArrayList<String> mLog = new ArrayList<String>();

	/**
	 * The asset base path is a static setting of the factory, so it is set on each call; each
	 * region is one tile cut from a new atlas of the given size.
	 */
	private static TiledTextureRegion region(final String pName, final int pWidth, final int pHeight) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		return BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(new BitmapTextureAtlas(new TextureManager(), pWidth, pHeight), RuntimeEnvironment.getApplication(), pName, 0, 0, 1, 1);
	}

	/** An 800x480 menu as the screens make it. */
	private ModedMenuScene menu() {
		final ModedMenuScene menu = new ModedMenuScene(new Camera(0, 0, 800, 480), region("papyrus.png", 600, 900), this.mVertexBufferObjectManager);
		menu.setMenuAnimator(new ModedMenuAnimator());
		return menu;
	}

	/** A 200x50 button that logs its selection. */
	private AnimatedSpriteMenuItem button(final int pID) {
		// The ID is captured so that each log entry tells which button changed.
		return new AnimatedSpriteMenuItem(pID, region("menu.png", 200, 50), this.mVertexBufferObjectManager) {
			@Override
			public void onSelected() {
				MenuPartsTest.this.mLog.add("selected " + pID);
			}

			@Override
			public void onUnselected() {
				MenuPartsTest.this.mLog.add("unselected " + pID);
			}
		};
	}

	private Rectangle rectangle(final float pWidth, final float pHeight) {
		return new Rectangle(0, 0, pWidth, pHeight, this.mVertexBufferObjectManager);
	}

	/**
	 * Goes straight to the scene, so coordinates are scene coordinates with no view scaling;
	 * pointer 0 and a null MotionEvent are enough. Returns whether the scene took the touch.
	 */
	private static boolean touch(final Scene pScene, final int pAction, final float pX, final float pY) {
		return pScene.onSceneTouchEvent(TouchEvent.obtain(pX, pY, pAction, 0, null));
	}

	/** Drags on an empty part of the scene: a first move that starts the scroll, then one move per distance. */
	private static void drag(final Scene pScene, final float... pDistances) {
		// x 700 lies right of every item here, which all sit at x 0 and are at most 300 wide, so
		// the touch hits no item. The opening 20-up move is not counted: the traces below add only
		// the listed distances.
		float y = 240;
		touch(pScene, TouchEvent.ACTION_DOWN, 700, y);
		y -= 20;
		touch(pScene, TouchEvent.ACTION_MOVE, 700, y);
		for (final float distance : pDistances) {
			y += distance;
			touch(pScene, TouchEvent.ACTION_MOVE, 700, y);
		}
		touch(pScene, TouchEvent.ACTION_UP, 700, y);
	}

	@Test
	public void menuSelectsOnDownClicksOnUpAndDropsTheSelectionOnOtherTouches() {
		final ModedMenuScene menu = this.menu();
		menu.add(this.button(1));
		final AnimatedSpriteMenuItem second = this.button(2);
		menu.add(second);
		// Button 2 sits 100 below button 1, so y 110 hits it and y 10 hits button 1.
		second.setPosition(0, 100);
		menu.setOnMenuItemClickListener((pMenuScene, pMenuItem, pLocalX, pLocalY) -> {
			this.mLog.add("clicked " + pMenuItem.getID() + " at " + pLocalX + "," + pLocalY);
			return true;
		});

		// A touch that slides onto another button stays with the one it started on.
		assertTrue(touch(menu, TouchEvent.ACTION_DOWN, 10, 10));
		touch(menu, TouchEvent.ACTION_MOVE, 10, 110);
		assertTrue(touch(menu, TouchEvent.ACTION_UP, 10, 20));
		// The move repeats button 1's selection even though (10,110) is on button 2; the click
		// carries the up touch's coordinates, then button 1 is unselected.
		assertEquals(Arrays.asList("selected 1", "selected 1", "clicked 1 at 10.0,20.0", "unselected 1"), this.mLog);

		this.mLog.clear();
		// Cancel drops button 2's selection; a second down on empty space at (700,300) unselects
		// button 1 and is not taken.
		touch(menu, TouchEvent.ACTION_DOWN, 10, 110);
		touch(menu, TouchEvent.ACTION_CANCEL, 10, 110);
		touch(menu, TouchEvent.ACTION_DOWN, 10, 10);
		assertFalse(touch(menu, TouchEvent.ACTION_DOWN, 700, 300));
		assertEquals(Arrays.asList("selected 2", "unselected 2", "selected 1", "unselected 1"), this.mLog);

		// Without a click listener, up is taken but the button stays selected.
		this.mLog.clear();
		menu.setOnMenuItemClickListener(null);
		touch(menu, TouchEvent.ACTION_DOWN, 10, 10);
		assertTrue(touch(menu, TouchEvent.ACTION_UP, 10, 10));
		assertEquals(Arrays.asList("selected 1"), this.mLog);
	}

	@Test
	public void menuScrollsOnlyWhenTallerThanTheCameraAndDropsStepsPastItsBounds() {
		final ModedMenuScene shortMenu = this.menu();
		shortMenu.add(this.rectangle(100, 400));
		// 400 plus 2 is under 480, so the drag leaves the menu at 0.
		drag(shortMenu, -100);
		assertEquals(0, shortMenu.getY(), 0);

		// 1002 high in 480: the drag may go 200 past 0 and past -522.
		final ModedMenuScene tall = this.menu();
		tall.add(this.rectangle(100, 1000));
		// Trace: 0-500=-500, -200 gives -700 (inside -722), -100 would reach -810, past -722, so
		// it is dropped; -10 gives -710.
		drag(tall, -500, -200, -100, -10);
		assertEquals(-710, tall.getY(), 0);
		// After release an update brings it back to 50 past the bottom bound: -522-50=-572.
		tall.onUpdate(1);
		assertEquals(-572, tall.getY(), 0.01);
		// -572+500=-72, inside the bounds, so the next update leaves it there.
		drag(tall, 500);
		assertEquals(-72, tall.getY(), 0);
		tall.onUpdate(1);
		assertEquals(-72, tall.getY(), 0);
		// -72+190=118; +100 would reach 218, past 200, so that step is dropped.
		drag(tall, 190, 100);
		assertEquals(118, tall.getY(), 0);

		// A closing break counts at once: 1102 high, so the release goes back to 50 past -622.
		final ModedMenuScene closing = this.menu();
		closing.add(this.rectangle(100, 1000));
		// 1000+2+100=1102, so the bottom bound is 480-1102=-622 and the release settles at -672.
		closing.br(100);
		drag(closing, -500, -200);
		closing.onUpdate(1);
		assertEquals(-672, closing.getY(), 0.01);
	}

	@Test
	public void animatorSlidesItemsInToTheirAlignedPlacesAndFitsTheBackground() {
		final ModedMenuScene menu = this.menu();
		final Rectangle centred = this.rectangle(300, 50);
		final Rectangle left = this.rectangle(100, 40);
		final AnimatedSpriteMenuItem right = this.button(1);
		menu.add(centred);
		menu.add(left, HorizontalAlign.LEFT);
		menu.br(10);
		menu.add(right, HorizontalAlign.RIGHT);
		// Items take their start places here, before any update.
		menu.buildAnimations();

		// Before the slide-in every item waits left of the screen, the widest one's width away.
		assertEquals(-300, centred.getX(), 0);
		assertEquals(-300, right.getX(), 0);
		// and already at the height it slides in at.
		assertEquals(162, centred.getY(), 0);
		menu.onUpdate(1);
		// 156 high in all (each item plus 2, the break 10), centred in 480: first item at 162.
		assertArrayEquals(new float[] { 250, 162 }, new float[] { centred.getX(), centred.getY() }, 0);
		// left sits 40 from the left edge, 162+52=214 down; right is at 800-200=600, down
		// 214+42+10=266.
		assertArrayEquals(new float[] { 40, 214 }, new float[] { left.getX(), left.getY() }, 0);
		assertArrayEquals(new float[] { 600, 266 }, new float[] { right.getX(), right.getY() }, 0);
		final ModedMenuScene.Fond background = (ModedMenuScene.Fond) menu.getChildByIndex(0);
		// y 122 and height 236 are the content's 162 and 156 widened by 40 on each side.
		assertArrayEquals(new float[] { 0, 122, 880, 236 }, new float[] { background.getX(), background.getY(), background.getWidth(), background.getHeight() }, 0);

		// A menu taller than the camera starts at the top.
		final ModedMenuScene tall = this.menu();
		// 302+302=604 exceeds 480, so the layout cannot centre it.
		final Rectangle first = this.rectangle(100, 300);
		tall.add(first);
		tall.add(this.rectangle(100, 300));
		tall.buildAnimations();
		tall.onUpdate(1);
		assertEquals(0, first.getY(), 0);
	}

	@Test
	public void menuAttachesOnlyKnownShapesAndTakesOnlyMenusAsChildScenes() {
		// Null buffer managers are enough here since nothing is drawn.
		class Box extends Rectangle {
			Box() {
				super(0, 0, 10, 10, null);
			}
		}
		final ModedMenuScene menu = this.menu();
		final Rectangle anonymous = new Rectangle(0, 0, 10, 10, null) {
		};
		final Box named = new Box();
		// The anonymous subclass is attached and put on top; the named local class Box is left
		// without a parent.
		menu.add(anonymous);
		menu.add(named);
		assertSame(menu, anonymous.getParent());
		assertNull(named.getParent());
		assertTrue(menu.isHighestDepth(anonymous));
		// Content items take the alpha while child 0, the background, keeps 1.
		menu.setMenuContentAlpha(0.6f);
		assertEquals(0.6f, anonymous.getAlpha(), 0);
		assertEquals(1, ((Entity) menu.getChildByIndex(0)).getAlpha(), 0);

		final ModedMenuScene child = this.menu();
		menu.setChildScene(child, false, true, true);
		assertSame(child, menu.getChildScene());
		try {
			// Only a ModedMenuScene is taken as child; a plain Scene throws and the earlier child
			// stays.
			menu.setChildScene(new Scene(), false, true, true);
			throw new AssertionError("a plain scene was taken as child");
		} catch (final IllegalArgumentException e) {
			assertSame(child, menu.getChildScene());
		}
	}

	@Test
	public void sceneDepthPutsAnEntityOnTopAndComparesDepths() {
		final ModedScene scene = new ModedScene();
		assertNull(scene.getEntityAtZIndex(0));
		final Rectangle a = this.rectangle(1, 1);
		final Rectangle b = this.rectangle(1, 1);
		final Rectangle c = this.rectangle(1, 1);
		a.setZIndex(5);
		scene.attachChild(a);
		scene.attachChild(b);
		scene.attachChild(c);
		// a keeps its set 5, while b and c get 1 and 2 as they are attached.
		assertArrayEquals(new int[] { 5, 1, 2 }, new int[] { a.getZIndex(), b.getZIndex(), c.getZIndex() });

		scene.setHighestDepth(b);
		// b goes to 3, one above c; a drops to 0, and the children are sorted by these values.
		assertArrayEquals(new int[] { 0, 3, 2 }, new int[] { a.getZIndex(), b.getZIndex(), c.getZIndex() });
		assertArrayEquals(new IEntity[] { a, c, b }, new IEntity[] { scene.getChildByIndex(0), scene.getChildByIndex(1), scene.getChildByIndex(2) });
		assertTrue(scene.isHighestDepth(b));
		assertFalse(scene.isHighestDepth(c));
		// 3 above 2 is true, 0 against 2 is false; nothing is at index 5 any longer.
		assertTrue(scene.compareHighestDepth(b, c));
		assertFalse(scene.compareHighestDepth(a, c));
		assertSame(b, scene.getEntityAtZIndex(3));
		assertNull(scene.getEntityAtZIndex(5));

		// An entity outside the scene counts as depth 0.
		final Rectangle outside = this.rectangle(1, 1);
		// c's 2 beats the outsider's 0, while 0 against a's 0 is not higher.
		assertTrue(scene.compareHighestDepth(c, outside));
		assertFalse(scene.compareHighestDepth(outside, a));
	}

	@Test
	public void shadowedTextIsTheFrontTextPlusTwoAndTintsOnlyTheFront() {
		FontFactory.setAssetBasePath("font/");
		final ModedText text = new ModedText(0, 0, FontFactory.createFromAsset(new FontManager(), new BitmapTextureAtlas(new TextureManager(), 256, 256), RuntimeEnvironment.getApplication().getAssets(), "TitanOne-Regular.ttf", 22, true, Color.WHITE), "two\nlines", new TextOptions(HorizontalAlign.CENTER), this.mVertexBufferObjectManager);
		final Text front = (Text) text.getChildByIndex(0);
		// The front text sits 2 up and 2 left of the shadow, which is the ModedText itself.
		assertArrayEquals(new float[] { -2, -2 }, new float[] { front.getX(), front.getY() }, 0);
		assertArrayEquals(new float[] { front.getWidth() + 2, front.getHeight() + 2 }, new float[] { text.getWidth(), text.getHeight() }, 0);

		text.setText("one");
		assertEquals("one", front.getText().toString());
		assertArrayEquals(new float[] { front.getWidth() + 2, front.getHeight() + 2 }, new float[] { text.getWidth(), text.getHeight() }, 0);

		// setColor tints only the front; the shadow stays black until setShadowColor changes it,
		// which leaves the front red.
		text.setColor(1, 0, 0);
		assertArrayEquals(new float[] { 1, 0, 0 }, new float[] { front.getRed(), front.getGreen(), front.getBlue() }, 0);
		assertArrayEquals(new float[] { 0, 0, 0 }, new float[] { text.getRed(), text.getGreen(), text.getBlue() }, 0);
		text.setShadowColor(0, 0, 1);
		assertArrayEquals(new float[] { 0, 0, 1 }, new float[] { text.getRed(), text.getGreen(), text.getBlue() }, 0);
		assertEquals(1, front.getRed(), 0);
	}
}
