/*
 * Builds the main menu: a wide text Play button above a row of four icon buttons for about, help,
 * settings and stats. Each click is forwarded to one MenuPanelListener method. layout() places
 * every button relative to the bottom of the panel area, raised by an offset that depends on
 * screen density. The icon buttons take their images from bitmaps cut into a 3 by 1 ImageMatrix.
 */
package se.braravo.xmastree.states;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;

import se.braravo.android.game2d.StateController;
import se.braravo.android.game2d.gui.GUIButtonControl;
import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.xmastree.R;

public class MenuPanel extends MainPanel
{
	private GUIButtonControl mPlayButton;
	private GUIButtonControl mAboutButton;
	private GUIButtonControl mHelpButton;
	private GUIButtonControl mSettingsButton;
	private GUIButtonControl mStatsButton;
	private MenuPanelListener mPanelListener;
	/**
	 * Pixels kept clear below the icon row. It stays 50 unless the constructor rescales it by
	 * density.
	 */
	private float mBottomOffset = 50;

	public MenuPanel(Activity activity, StateController ctrl, MenuPanelListener panellistener)
	{
		this.mPanelListener = panellistener;
		float dp = activity.getResources().getDisplayMetrics().density;
		// On screens with a density above 0.7 the offset becomes 75 times the density, e.g.
		// density 2 gives 150.
		if (dp > 0.7f)
		{
			mBottomOffset = 50 * dp * 1.5f;
		}

		mPlayButton = new GUIButtonControl(activity, activity.getString(R.string.mainmenu_play), null, R.drawable.menu_button4, true);
		ImageMatrix matrix_about = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_about"), 3, 1);
		ImageMatrix matrix_help = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_help"), 3, 1);
		ImageMatrix matrix_settings = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_settings"), 3, 1);
		ImageMatrix matrix_stats = ImageMatrix.fromBitmap(BitmapLoader.loadFromResource(activity, "gui_stats"), 3, 1);
		// Icon buttons pass an empty label and false for the last argument, while Play passes its
		// text, no matrix and true.
		mAboutButton = new GUIButtonControl(activity, "", matrix_about, R.drawable.menu_button4, false);
		mHelpButton = new GUIButtonControl(activity, "", matrix_help, R.drawable.menu_button4, false);
		mSettingsButton = new GUIButtonControl(activity, "", matrix_settings, R.drawable.menu_button4, false);
		mStatsButton = new GUIButtonControl(activity, "", matrix_stats, R.drawable.menu_button4, false);

		mPlayButton.setOnClickListener(onPlayClicked);
		mAboutButton.setOnClickListener(onAboutClicked);
		mHelpButton.setOnClickListener(onHelpClicked);
		mSettingsButton.setOnClickListener(onSettingsClicked);
		mStatsButton.setOnClickListener(onStatsClicked);

		addChild(mPlayButton);
		addChild(mAboutButton);
		addChild(mHelpButton);
		addChild(mSettingsButton);
		addChild(mStatsButton);
	}

	@Override
	public void drawControl(Canvas c)
	{
	}

	@Override
	public void layout()
	{
		final float BUTTON_WIDTH_FACTOR = 0.90f;
		final float BUTTON_LARGE_RATIO = 0.5f;

		RectF area = getArea();
		// Ninety percent of the width is split into five squares. The four icons take one square
		// each, and the three gaps, each a third of a square, fill the fifth. Example: width 1000
		// gives squares of 180 and gaps of 60, with icons at x 50, 290, 530 and 770, and the last
		// ends at 950.
		float usableArea = area.width() * BUTTON_WIDTH_FACTOR;
		float totalsize = usableArea / 5.0f;
		float gap = totalsize / 3;
		// The top edge of the icon row is one square plus the bottom offset above the bottom of
		// the area.
		float bottom = area.bottom - mBottomOffset - totalsize;
		float x = area.left + 0.05f * area.width();

		mAboutButton.setPositionAndSize(x, bottom, totalsize, totalsize);
		mHelpButton.setPositionAndSize(area.left + 0.05f * area.width() + gap + totalsize, bottom, totalsize, totalsize);
		mSettingsButton.setPositionAndSize(area.left + 0.05f * area.width() + gap * 2 + 2 * totalsize, bottom, totalsize, totalsize);
		mStatsButton.setPositionAndSize(area.left + 0.05f * area.width() + gap * 3 + 3 * totalsize, bottom, totalsize, totalsize);
		// Play is half the area width, starts at the 25% mark so it is centred, and is one square
		// tall. Its top is 1.5 squares above the icon row, which leaves half a square between
		// them. Example: width 1000 gives x 250, width 500 and height 180.
		mPlayButton.setPositionAndSize(area.left + area.width() * 0.25f, bottom - BUTTON_LARGE_RATIO * totalsize * 3, area.width()
				* BUTTON_LARGE_RATIO, totalsize);
	}

	// ============================================
	// Click handlers
	// ============================================
	private GUIControl.OnClickListener onPlayClicked = new GUIControl.OnClickListener()
	{
		@Override
		public void onClick(GUIControl ctrl)
		{
			// Every handler calls the listener without a null check, so the constructor must
			// receive a non-null listener.
			mPanelListener.openPlay();
		}
	};

	private GUIControl.OnClickListener onAboutClicked = new GUIControl.OnClickListener()
	{

		@Override
		public void onClick(GUIControl ctrl)
		{
			mPanelListener.openAbout();
		}
	};

	private GUIControl.OnClickListener onHelpClicked = new GUIControl.OnClickListener()
	{
		@Override
		public void onClick(GUIControl ctrl)
		{
			mPanelListener.openHelp();
		}
	};

	private GUIControl.OnClickListener onSettingsClicked = new GUIControl.OnClickListener()
	{
		@Override
		public void onClick(GUIControl ctrl)
		{
			mPanelListener.openSettings();
		}
	};

	private GUIControl.OnClickListener onStatsClicked = new GUIControl.OnClickListener()
	{
		@Override
		public void onClick(GUIControl ctrl)
		{
			mPanelListener.openStats();
		}
	};
}
