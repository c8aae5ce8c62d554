/*
 * Runs pushed behaviors one after another. The first update only selects and initializes the first
 * behavior. Each later update ticks the current behavior and, once it reports finished,
 * initializes the next one in the same call. An mCurrentIndex of -1 means not started, and a null
 * current behavior with an index of 0 or more means the script is done.
 */
package se.braravo.android.game2d.behavior;

import android.graphics.Canvas;

import java.util.ArrayList;

public class BehaviorScript {

    private ArrayList<Behavior> mList = new ArrayList<Behavior>();
    private Behavior mCurrentBehavior = null;
    private int mCurrentIndex = -1;

    public void pushState(Behavior state) {
        mList.add(state);
    }

    public void update(double timeDeltaSec) {
        if (mCurrentBehavior != null) {
            // Update current
            mCurrentBehavior.update(timeDeltaSec);
            if (mCurrentBehavior.isFinished()) {
                mCurrentIndex++;
                // Behaviors pushed after the end has been reached never run, because the start
                // branch needs an index of -1.
                if (mCurrentIndex >= mList.size() || mCurrentIndex < 0) {
                    mCurrentBehavior = null;
                }
                else {
                    mCurrentBehavior = mList.get(mCurrentIndex);
                    mCurrentBehavior.initialize();
                }
            }
        }
        else if (mCurrentIndex == -1) {
            mCurrentIndex++;
            // At least one behavior must be pushed before the first update, since get(0) on an
            // empty list throws.
            mCurrentBehavior = mList.get(mCurrentIndex);
            if (mCurrentBehavior != null) {
                mCurrentBehavior.initialize();
            }
        }
    }

    public boolean isFinished() {
        return (mCurrentBehavior == null && mCurrentIndex >= 0);
    }

    public void render(Canvas canvas) {
        if (mCurrentBehavior != null) {
            mCurrentBehavior.render(canvas);
        }
    }

}
