/*
 * Maps a StateTransition.Type to the transition object that plays it, and builds reverse
 * transitions by first swapping the type for its mirror image. create compares the type against
 * each known value in turn, and the four slide types share one class that takes a Direction.
 * createInverse keeps the from and to states as given and changes only the type.
 */
package se.braravo.android.game2d;

/**
 * Instantiate a specific transition of a transition type.
 */
public class StateTransitionFactory {

    public static StateTransition create(EngineState from, EngineState to, StateTransition.Type transitionType, StateTransitionListener callback) {
        if (transitionType == StateTransition.Type.Instant) {
            return new StateTransitionInstant(from, to, callback);
        }
        else if (transitionType == StateTransition.Type.Alpha) {
            return new StateTransitionAlpha(from, to, callback);
        }
        else if (transitionType == StateTransition.Type.AlphaIn) {
            return new StateTransitionAlphaIn(from, to, callback);
        }
        else if (transitionType == StateTransition.Type.AlphaOut) {
            return new StateTransitionAlphaOut(from, to, callback);
        }
        else if (transitionType == StateTransition.Type.SlideUp) {
            return new StateTransitionTranslation(from, to, StateTransitionTranslation.Direction.Up, callback);
        }
        else if (transitionType == StateTransition.Type.SlideDown) {
            return new StateTransitionTranslation(from, to, StateTransitionTranslation.Direction.Down, callback);
        }
        else if (transitionType == StateTransition.Type.SlideLeft) {
            return new StateTransitionTranslation(from, to, StateTransitionTranslation.Direction.Left, callback);
        }
        else if (transitionType == StateTransition.Type.SlideRight) {
            return new StateTransitionTranslation(from, to, StateTransitionTranslation.Direction.Right, callback);
        }
        // Any type not matched above falls back to an instant switch. This includes null, because
        // == against each constant fails.
        return new StateTransitionInstant(from, to, callback);
    }

    public static StateTransition createInverse(EngineState from, EngineState to, StateTransition.Type transitionType, StateTransitionListener callback) {
        return create(from, to, getInverseTransitionType(transitionType), callback);
    }

    /**
     * Mirrors the types that have a direction, so a return trip moves the opposite way. For
     * example, SlideLeft becomes SlideRight and AlphaIn becomes AlphaOut.
     */
    private static StateTransition.Type getInverseTransitionType(StateTransition.Type transitionType) {
        if (transitionType == StateTransition.Type.SlideUp) {
            return StateTransition.Type.SlideDown;
        }
        else if (transitionType == StateTransition.Type.SlideDown) {
            return StateTransition.Type.SlideUp;
        }
        else if (transitionType == StateTransition.Type.SlideLeft) {
            return StateTransition.Type.SlideRight;
        }
        else if (transitionType == StateTransition.Type.SlideRight) {
            return StateTransition.Type.SlideLeft;
        }
        else if (transitionType == StateTransition.Type.AlphaIn) {
            return StateTransition.Type.AlphaOut;
        }
        else if (transitionType == StateTransition.Type.AlphaOut) {
            return StateTransition.Type.AlphaIn;
        }

        // Instant and Alpha are already symmetric, so they and any other value are returned
        // unchanged.
        return transitionType;
    }

}
