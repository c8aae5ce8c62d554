/*
 * Moves an entity along a list of waypoints by chasing a target point that slides along the
 * current segment. initialize starts the first segment at the entity's own position. Each time the
 * entity is within mProximityDistance of the target, update pushes the target 5 percent of the
 * segment length further, and past the segment's end it switches to the next waypoint. The path
 * either wraps around or stops at its last waypoint, and with mReversePath each initialize runs it
 * in the opposite order from the time before. The behavior finishes when the entity is within
 * REACH_DISTANCE of the final target.
 */
package se.braravo.android.game2d.behavior;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.gfx.Vector2f;

public class FollowPath extends Behavior {

    /**
     * Distance to the final target at which the path counts as done.
     */
    private static final float REACH_DISTANCE = 5f;
    /**
     * Fraction of the segment length the target advances per step; on a segment 200 long that is
     * 10 units.
     */
    private static final float SEGMENT_STEP = 0.05f;

    private float mDesiredSpeed;
    private Vector2f[] mWaypoints;
    private int mNumWaypoints = 0;
    private float mProximityDistance;
    private boolean mLoopPath;
    private boolean mReversePath;
    private Vector2f mSegmentStart;
    private Vector2f mSegmentEnd;
    private float mSegmentLength;
    private Vector2f mSegmentDirection = new Vector2f();
    private float mSegmentPosition;
    private Vector2f mSegmentTarget = new Vector2f();
    private int mCurrentWaypoint = 0;
    private boolean mIsFinalTarget = false;
    private Vector2f mVelocity = new Vector2f();
    /**
     * Starts at -1, so the first initialize with reversal flips it to 1 and the path runs forward.
     */
    private int mWaypointDirection = -1;

    public FollowPath(Entity entity, float desiredSpeed, float proximityDistance, boolean loopPath, boolean reversePath) {
        super(entity);

        mDesiredSpeed = desiredSpeed;
        mProximityDistance = proximityDistance;
        mLoopPath = loopPath;
        mReversePath = reversePath;
    }

    /**
     * The array grows by one slot per call and is copied each time. Waypoints must be added before
     * initialize, which reads mWaypoints.
     */
    public void addWaypoint(float positionX, float positionY) {
        Vector2f[] newWaypoints = new Vector2f[mNumWaypoints+1];
        if (mNumWaypoints > 0) {
            System.arraycopy(mWaypoints, 0, newWaypoints, 0, mNumWaypoints);
        }
        mWaypoints = newWaypoints;
        mWaypoints[mNumWaypoints] = new Vector2f(positionX, positionY);
        ++mNumWaypoints;
    }

    public void update(double timeDeltaSec) {
        if(mNumWaypoints > 0) {
            mVelocity.x = mSegmentTarget.x - mEntity.mState.mGlobalPosition.x;
            mVelocity.y = mSegmentTarget.y - mEntity.mState.mGlobalPosition.y;

            float distance = mVelocity.getLength();
            // The target moves on only after the entity has caught up with it, so the entity is
            // not left far behind.
            if(distance < mProximityDistance) {
                if (!mIsFinalTarget) {
                    // Update segment position
                    mSegmentPosition += SEGMENT_STEP * mSegmentLength;
                    if (mSegmentPosition > mSegmentLength) {
                        mCurrentWaypoint += mWaypointDirection;

                        // Without looping, the target is pinned at the end of the current segment,
                        // which is the last waypoint.
                        if (mCurrentWaypoint >= mNumWaypoints) {
                            if (mLoopPath) {
                                mCurrentWaypoint = 0;
                            }
                            else {
                                mSegmentPosition = mSegmentLength;
                                mIsFinalTarget = true;
                            }
                        }
                        // Going below 0 can happen only when the path runs in reverse.
                        if (mCurrentWaypoint < 0) {
                            if (mLoopPath) {
                                mCurrentWaypoint = mNumWaypoints-1;
                            }
                            else {
                                mSegmentPosition = mSegmentLength;
                                mIsFinalTarget = true;
                            }
                        }

                        if (!mIsFinalTarget) {
                            // Any overshoot past the old segment's end carries into the new
                            // segment, measured with the old segment's length.
                            mSegmentPosition -= mSegmentLength;
                            // The old end waypoint becomes the new start, so consecutive segments
                            // join without a gap.
                            mSegmentStart = mSegmentEnd;
                            mSegmentEnd = mWaypoints[mCurrentWaypoint];
                            mSegmentDirection.x = mSegmentEnd.x - mSegmentStart.x;
                            mSegmentDirection.y = mSegmentEnd.y - mSegmentStart.y;
                            mSegmentLength = mSegmentDirection.getLength();
                            mSegmentDirection.normalize();
                        }
                        else {
                            // Reached only when a check above has already set mIsFinalTarget; the
                            // target stays at the end of the last segment.
                            mSegmentPosition = mSegmentLength;
                            mIsFinalTarget = true;
                        }
                    }

                    // Smooth interpolation
                    mSegmentTarget.x = mSegmentStart.x + mSegmentDirection.x * mSegmentPosition;
                    mSegmentTarget.y = mSegmentStart.y + mSegmentDirection.y * mSegmentPosition;
                }
                else {
                    // Once the target is pinned, the behavior ends within 5 units of it rather
                    // than at the looser proximity distance.
                    if(distance < REACH_DISTANCE) {
                        setFinished();
                        return;
                    }
                }

                // Reset velocity (with new segment target)
                mVelocity.x = mSegmentTarget.x - mEntity.mState.mGlobalPosition.x;
                mVelocity.y = mSegmentTarget.y - mEntity.mState.mGlobalPosition.y;
            }

            mVelocity.normalize();
            mVelocity.multiplyBy(mDesiredSpeed);
            mEntity.setVelocity(mVelocity.x, mVelocity.y);
        }
    }

    @Override
    public void initialize() {
        // Starts a new path so reenables everything
        mFinished = false;
        mIsFinalTarget = false;

        // Handle reversal
        if (mReversePath) {
            // Each initialize with reversal flips the direction: forward, then backward, then
            // forward again, and so on.
            mWaypointDirection *= -1;
        }
        else {
            mWaypointDirection = 1;
        }

        // Set waypoint
        if (mWaypointDirection > 0) {
            mCurrentWaypoint = 0;
        }
        else {
            mCurrentWaypoint = mNumWaypoints-1;
        }

        // Start segment
        mSegmentStart = new Vector2f(mEntity.mState.mGlobalPosition.x, mEntity.mState.mGlobalPosition.y);
        // The start is a new vector copied from the entity's position, so later movement does not
        // drag it along. The end refers to the waypoint object itself.
        mSegmentEnd = mWaypoints[mCurrentWaypoint];

        // Get the direction of the segment
        mSegmentDirection.x = mSegmentEnd.x - mSegmentStart.x;
        mSegmentDirection.y = mSegmentEnd.y - mSegmentStart.y;
        mSegmentLength = mSegmentDirection.getLength();
        mSegmentDirection.normalize();
        // Both branches give SEGMENT_STEP times the length, because mWaypointDirection is either 1
        // or -1. A first segment 100 long puts the target 5 units out.
        if (mWaypointDirection > 0) {
            mSegmentPosition = mWaypointDirection * SEGMENT_STEP * mSegmentLength;
        }
        else {
            mSegmentPosition = -mWaypointDirection * SEGMENT_STEP * mSegmentLength;
        }

        // Start the target along the segment
        mSegmentTarget.x = mSegmentStart.x + mSegmentDirection.x * mSegmentPosition;
        mSegmentTarget.y = mSegmentStart.y + mSegmentDirection.y * mSegmentPosition;
    }

    /**
     * Debug drawing: the waypoints as red points and a red line from the entity to its current
     * target.
     */
    public void render(Canvas canvas) {
        Paint pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        for (int i = 0; i < mNumWaypoints; ++i) {
            canvas.drawPoint(mWaypoints[i].x, mWaypoints[i].y, pointPaint);
        }
        canvas.drawLine(mEntity.mState.mGlobalPosition.x, mEntity.mState.mGlobalPosition.y, mSegmentTarget.x, mSegmentTarget.y, pointPaint);
    }

}
