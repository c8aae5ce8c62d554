package se.braravo.android.game2d.shots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * mType is transient. After deserialization, setType must be given the type looked up by
 * mShotTypeName before the shot is updated or rendered.
 */
public class Shot implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public transient ShotType mType = null; // The type data determines its behavior
	protected String mShotTypeName = "";
	protected boolean mActive = false;
	
	protected transient PointF mPosition = new PointF();
	private transient PointF mVelocity = new PointF();
	private float mRotation = 0.0f;
	private float mWidth, mHeight;
	private int mImageX = 0; // Only fixed images at the moment
	private transient Paint mPaint = new Paint();

	// ------------- Public Functions -------------

	public Shot() {
		
		mPaint.setAntiAlias(true);
	}	

	public void reset(ShotType type, float x, float y, float xVel, float yVel, float rotation) {
		mType = type;
		if (type != null) {
			mShotTypeName = type.mName; // In case we are streamed or deserialized
			mPosition.set(x, y);
			mVelocity.set(xVel, yVel);
			mActive = true;
			// Half sizes, so render draws the bitmap centered on mPosition.
			mWidth = 0.5f * type.mAnimation.getImageSize().x;
			mHeight = 0.5f * type.mAnimation.getImageSize().y;
			mRotation = rotation;
		} else
			mActive = false;
	}

	/**
	 * A null type only deactivates the shot and keeps the previous mType.
	 */
	public void setType(ShotType type) {
		if (type != null)
			mType = type;
		else
			mActive = false;
	}

	public void update(double deltaTime) { // Update position and rotation
		if (mActive) {
			// Movement is velocity times the type's speed times deltaTime. An active shot must
			// have a non-null mType.
			mPosition.x += (float)deltaTime*mVelocity.x*mType.mSpeed;
			mPosition.y += (float)deltaTime*mVelocity.y*mType.mSpeed;
			mRotation += (float)deltaTime*mType.mDeltaRotation;
			// Loops handle steps larger than one turn, e.g. -370 becomes 350.
			while(mRotation < 0.0f)
				mRotation += 360.0f; // Keep within 0..360 degrees
			while(mRotation > 360.0f)
				mRotation -= 360.0f; // Within 360 degrees
		}
	} // update
	
	public void render(Canvas canvas) {
		if (mActive) {
			canvas.save();
			canvas.translate(mPosition.x, mPosition.y);
			canvas.rotate(mRotation);
			// mImageX is always 0 here, so the first image is drawn.
			canvas.drawBitmap(mType.mAnimation.getImage(mImageX), -mWidth, -mHeight, mPaint);
			canvas.restore();
		}
	}

	public boolean intersects(RectF area) {
		// Only the shot's center point is tested, not its image size.
		return area.contains(mPosition.x, mPosition.y);
	} // intersects
	
	/**
	 * PointF and Paint are not serializable: the points are written as their coordinates and the
	 * paint is made anew when read.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeFloat(mPosition.x);
		out.writeFloat(mPosition.y);
		out.writeFloat(mVelocity.x);
		out.writeFloat(mVelocity.y);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		mPosition = new PointF(in.readFloat(), in.readFloat());
		mVelocity = new PointF(in.readFloat(), in.readFloat());
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

} // class Shot
