// Stands in for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime): the Lifecycle that an
// owner moves through its states. The real Lifecycle, Event and State come from lifecycle-common.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds an owner's lifecycle state and tells its observers of each event. Observers are reached
 * through lifecycle-common's Lifecycling, which finds their generated adapters.
 */
public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    /**
     * Adds an observer and brings it up to the current state, sending it each event on the way.
     */
    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        ObserverState observerState = new ObserverState(observer);
        observers.put(observer, observerState);
        observerState.moveTo(state);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /**
     * Moves to the state the event leads to and tells every observer.
     */
    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (ObserverState observerState : new ArrayList<>(observers.values())) {
            observerState.moveTo(state);
        }
    }

    /**
     * One observer with the state it has been told of.
     */
    private final class ObserverState {
        final LifecycleEventObserver observer;
        State state = State.INITIALIZED;

        ObserverState(LifecycleObserver observer) {
            this.observer = Lifecycling.lifecycleEventObserver(observer);
        }

        /**
         * Sends the events one at a time, up or down, until the observer is at the target.
         */
        void moveTo(State target) {
            while (state != target) {
                Event event = state.compareTo(target) < 0 ? Event.upFrom(state) : Event.downFrom(state);
                if (event == null) {
                    state = target;
                    return;
                }
                state = event.getTargetState();
                observer.onStateChanged(owner, event);
            }
        }
    }
}
