/*
 * Draws the game screen (tree bitmap, optional slot outlines, info panel, score, best score and
 * elapsed time) and owns the geometry that maps board slots onto the tree. layout sizes the tree
 * and info panel from the control's area, then updateBoardSlots places every slot rectangle in
 * staggered rows. Both layout and setGameState call updateBoardSlots, so the slots are placed by
 * whichever of them runs last. findGridPositions reverses that mapping, turning a drag's touch
 * points into a grid cell and an angle for the game control. drawControl reads the game state
 * without a null check, so setGameState must run before drawing.
 */
package se.braravo.xmastree.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import se.braravo.android.game2d.gui.GUIControl;
import se.braravo.android.game2d.gui.TextFont;
import se.braravo.android.gfx.BitmapLoader;
import se.braravo.android.tools.StringTools;
import se.braravo.xmastree.R;
import se.braravo.xmastree.levels.Level;

public class XMasTreeGameView extends GUIControl 
{
	private Bitmap mTreeBitmap;
	/**
	 * Its edges are overwritten in place by layout.
	 */
	private RectF mTreeRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
	private Paint mWhite;
	/**
	 * Slot side and leftover gap between slots, computed in updateBoardSlots and reused by
	 * findGridPositions to invert the layout.
	 */
	private PointF mSquareSize = new PointF();
	private PointF mSquareSpacing = new PointF();
	private boolean mShowGrid;
	
	private InfoPanel mInfoPanel;
	
	private GameState mGameState;
	private GameBoard mGameBoard;
	
	private String mScoreText;
	private String mHighscoreText;	
	private String mHighscoreValueText;	
	private TextFont mScoreFontLeft;
	private TextFont mScoreFontRight;
	private TextFont mTimeFont;	
	private float mRight;
	private float mCenter;
	
	public XMasTreeGameView(Activity activity, BallTypeManager ballTypeManager, boolean showGrid) 
	{
		super();
		
		mShowGrid = showGrid;
		
		mTreeBitmap = BitmapLoader.loadFromResource(activity, "tree");
		
		mWhite = new Paint();
		mWhite.setColor(Color.WHITE);
		mWhite.setStyle(Paint.Style.STROKE);
		
		mInfoPanel = new InfoPanel(activity, ballTypeManager);
		
		float largeTextSize = activity.getResources().getDimensionPixelSize(R.dimen.game_score_font_size);
		mScoreFontLeft = new TextFont(Color.WHITE, Color.BLACK, largeTextSize, true, Paint.Align.LEFT);
		mScoreFontRight = new TextFont(Color.WHITE, Color.BLACK, largeTextSize, true, Paint.Align.RIGHT);
		mTimeFont = new TextFont(Color.WHITE, Color.BLACK, largeTextSize, true, Paint.Align.CENTER);

		mScoreText = activity.getString(R.string.game_score);
		mHighscoreText = activity.getString(R.string.game_highscore);
	}
	
	public void setGameState(GameState gameState, Level level, GameBoard gameBoard)
	{
		mGameBoard = gameBoard;
		mGameState = gameState;
		
		updateBoardSlots();
		
		mInfoPanel.setGameState(gameState, level);
		
		// The best score is formatted once here and does not change during play.
		mHighscoreValueText = "" + level.getLevelData().getBestScore();
	}

	@Override
	protected void drawControl(Canvas canvas) 
	{
		if (mTreeBitmap != null)
		{
			canvas.drawBitmap(mTreeBitmap, null, mTreeRect, null);
		}
		
		if (mShowGrid)
		{
			drawGrid(canvas);
		}
		
		mInfoPanel.drawControl(canvas);
		
		// Two left-aligned lines at the top left: the label on a baseline at the font ascent, the
		// value one font height lower.
		canvas.drawText(mScoreText, 5.0f, mScoreFontLeft.mFontAscent, mScoreFontLeft.mFontPaint);		
		canvas.drawText("" + mGameState.getScore(), 5.0f, mScoreFontLeft.mFontAscent + mScoreFontLeft.mFontHeight, mScoreFontLeft.mFontPaint);
		
		canvas.drawText(mHighscoreText, mRight, mScoreFontRight.mFontAscent, mScoreFontRight.mFontPaint);
		canvas.drawText(mHighscoreValueText, mRight, mScoreFontRight.mFontAscent + mScoreFontRight.mFontHeight, mScoreFontRight.mFontPaint);
		
		// Elapsed time, centred at the top.
		canvas.drawText(StringTools.secondsToText(mGameState.getGameTime()), mCenter, mTimeFont.mFontAscent, mTimeFont.mFontPaint);
	}
	
	@Override
	public void layout() 
	{
		RectF area = getArea();
		mRight = area.right - 5.0f;
		mCenter = area.centerX();
		
		// The tree takes 90% of the width and 80% of the height inside 5% margins, with the info
		// panel below it. For a 1000x2000 area the tree spans x 50 to 950 and y 100 to 1700, and
		// the panel starts at y 1700 with height 200.
		float xOffset = area.width() * 0.05f;
		float yOffset = area.height() * 0.05f;
		mTreeRect.left = xOffset;
		mTreeRect.top = yOffset;
		mTreeRect.right = mTreeRect.left + (area.width() * 0.9f);
		mTreeRect.bottom = mTreeRect.top + (area.height() * 0.8f);
		
		mInfoPanel.setPositionAndSize(xOffset, (area.height() * 0.85f), (area.width() * 0.90f), (area.height() * 0.1f));
		
		updateBoardSlots();
	}
	
	private void updateBoardSlots()
	{
		// Does nothing until a game state is set, since the board comes with it.
		if (mGameState != null)
		{
			// Create slot rects
			GameBoardSlot[] gameBoardSlots = mGameBoard.getSlots();
			int w = mGameBoard.getWidth();
			int h = mGameBoard.getHeight();
			mSquareSize.x = (mTreeRect.width() / (float)w);
			mSquareSize.y = (mTreeRect.height() / (float)h);
			
			// Slots are square, with side equal to the smaller cell dimension; the excess in the
			// other dimension becomes spacing. A 900x1600 tree on a 9x10 board gives 100x160
			// cells, side 100, spacing 0 across and 60 down.
			float size = Math.min(mSquareSize.x, mSquareSize.y);
			mSquareSpacing.x = mSquareSize.x - size;
			mSquareSpacing.y = mSquareSize.y - size;
			mSquareSize.x = size;
			mSquareSize.y = size;
			
			// The squares are always square. Anything left over we apply as spacing. (Fit square in rectangle)
			
			// Split the tree into a number of horizontal rows (should be number of rows in the board)
			float startX = mTreeRect.left;
			float startY = mTreeRect.top;	
			int i = 0;
			for (int row = 0; row < h; ++row)
			{
				int alternate = row % 2;
				float posX = startX;
				// Even rows (0, 2, ...) shift right by half a pitch, giving offset rows;
				// findGridPositions undoes the same shift.
				if (alternate == 0)
				{
					posX += (mSquareSize.x * 0.5f) + (mSquareSpacing.x * 0.5f);
				}
				for (int col = 0; col < w; ++col)						
				{
					// Slots are filled row by row, so a slot's index is row * width + col, the
					// order findGridPositions uses.
					gameBoardSlots[i].setArea(posX, startY, mSquareSize.x, mSquareSize.y);

					posX += (mSquareSize.x + mSquareSpacing.x);
					
					i++;
				}
				
				startY += (mSquareSize.y + mSquareSpacing.y);
			}
		}
	}
	
	private void drawGrid(Canvas canvas)
	{
		// Return instantly if we have no game state
		if (mGameState != null)
		{
			GameBoardSlot[] slots = mGameBoard.getSlots();
			for (int i = 0; i < slots.length; ++i)
			{
				if (slots[i].isVisible())
				{
					canvas.drawRect(slots[i].getArea(), mWhite);					
				}
			}
		}
	}
	
	public void findGridPositions(DragAction dragAction)
	{
		// Starts invalid so that every early return leaves the drag rejected.
		dragAction.mValid = false;
		if (!mTreeRect.contains(dragAction.mTouchDown.x, dragAction.mTouchDown.y) || !mTreeRect.contains(dragAction.mTouchUp.x, dragAction.mTouchUp.y))
		{
			// Start or end position not on tree
			return;
		}
		
		float pitchY = mSquareSize.y + mSquareSpacing.y;
		float pitchX = mSquareSize.x + mSquareSpacing.x;

		GameBoardSlot[] gameBoardSlots = mGameBoard.getSlots();

		float realX = dragAction.mTouchDown.x - mTreeRect.left;
		float realY = dragAction.mTouchDown.y - mTreeRect.top;
		
		// realY is non-negative inside the tree, so the cast truncation acts as floor.
		dragAction.mGridPosition.y = (int)(realY / pitchY);
		if (dragAction.mGridPosition.y % 2 == 0)
		{
			// Even rows are shifted
			realX -= ((mSquareSize.x * 0.5f) + (mSquareSpacing.x * 0.5f));
		}
		// A touch in the left half-shift of an even row gives a small negative realX that
		// truncates to column 0, and a touch in a gap maps to a neighbouring cell; the slot-area
		// test below rejects both.
		dragAction.mGridPosition.x = (int)(realX / pitchX);
		
		if (dragAction.mGridPosition.x < 0 || dragAction.mGridPosition.y < 0 || dragAction.mGridPosition.x >= mGameBoard.getWidth() || dragAction.mGridPosition.y >= mGameBoard.getHeight())
		{
			// Position out of bounds
			return;
		}		
		
		GameBoardSlot testSlot = gameBoardSlots[dragAction.mGridPosition.y * mGameBoard.getWidth() + dragAction.mGridPosition.x];
		if (!testSlot.getArea().contains(dragAction.mTouchDown.x, dragAction.mTouchDown.y))
		{
			return;
		}
		
		// If there is a vector between start point and end point it is valid 
		float distX = dragAction.mTouchUp.x - dragAction.mTouchDown.x;
		float distY = dragAction.mTouchUp.y - dragAction.mTouchDown.y;
		double sqrDist = distX * distX + distY * distY;
		// Drags of 0.5 units or less stay invalid.
		if (sqrDist > 0.01)
		{
			float length = (float)Math.sqrt(sqrDist);
									
			if (length > 0.5f)
			{
				dragAction.mDragDelta.x = distX / length;
				dragAction.mDragDelta.y = distY / length;
				
				// Radians from atan2 are turned into degrees in -180 to 180; since screen y grows
				// downward, right is 0, down is 90 and up is -90.
				dragAction.mDragAngleInDegrees = (float)Math.atan2(dragAction.mDragDelta.y, dragAction.mDragDelta.x); 
				dragAction.mDragAngleInDegrees = (float)(dragAction.mDragAngleInDegrees / Math.PI);
				dragAction.mDragAngleInDegrees = dragAction.mDragAngleInDegrees * 180.0f;
				
				dragAction.mValid = true;
				return;
			}
		}
	}	
	
	public void setShowGrid(boolean showGrid) { mShowGrid = showGrid; }
}
