/*
 * Holds the current behavior in mState plus a history of earlier ones. pushState saves the current
 * behavior, even if it is null, and popState restores the most recently saved one, or null when
 * none remain. setState replaces the current behavior without touching the history.
 */
package se.braravo.android.game2d.behavior;

import java.util.LinkedList;

public class BehaviorStack {

    private LinkedList<Behavior> mStack = new LinkedList<Behavior>();

    public Behavior mState = null;

    public void setState(Behavior state) {
        mState = state;
    }

    public void pushState(Behavior state) {
        mStack.addLast(mState);
        mState = state;
    }

    public void popState() {
        if (mStack.size() > 0) {
            mState = mStack.getLast();
            mStack.removeLast();
        }
        else {
            mState = null;
        }
    }

}
