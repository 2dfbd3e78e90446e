/*
 * The events sent through CommandDispatcher: a view event carries its source, and a view change
 * says what happened to a view, the project or the program's online and debug state. A sync status
 * event tells whether the CPU holds the project as it is; a validation event that the project was
 * checked.
 */
package unnamed;

public class ViewEvents {

    private ViewEvents() {
    }

    public static class ViewEvent<T> {

        private final T source;

        public ViewEvent(T source) {
            this.source = source;
        }

        public T getSource() {
            return source;
        }
    }

    public static class ViewChangeType extends ViewEvent<Object> {

        public enum Kind {
            OPENED, ACTIVATED, CLOSED, DOWNLOADED, ONLINE, DEBUG, PROJECT
        }

        private final Kind kind;

        public ViewChangeType(Object source, Kind kind) {
            super(source);
            this.kind = kind;
        }

        public Kind getKind() {
            return kind;
        }
    }

    public static class SyncStatusEvent extends ViewEvent<Object> {

        public enum SyncState {
            UNKNOWN, IN_SYNC, OUT_OF_SYNC
        }

        private static volatile SyncState currentState = SyncState.UNKNOWN;

        private final SyncState state;

        public SyncStatusEvent(Object source, SyncState state) {
            super(source);
            this.state = state;
            currentState = state;
        }

        /**
         * The state the last event told.
         */
        public static SyncState getCurrentState() {
            return currentState;
        }

        public SyncState getState() {
            return state;
        }
    }

    public static class ValidationEvent extends ViewEvent<Object> {

        public enum ValidationEventKind {
            VALIDATED, INVALIDATED
        }

        private final ValidationEventKind kind;

        public ValidationEvent(Object source, ValidationEventKind kind) {
            super(source);
            this.kind = kind;
        }

        public ValidationEventKind getKind() {
            return kind;
        }
    }
}
