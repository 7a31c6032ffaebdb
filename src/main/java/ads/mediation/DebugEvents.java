package ads.mediation;

/**
 * EventBus events of the debug mode.
 */
public class DebugEvents {

    /**
     * Posted when debug mode is switched at runtime; the application takes the new value.
     */
    public static class DebugModeEvent {
        public final boolean enabled;

        public DebugModeEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
