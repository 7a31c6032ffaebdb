package app.junk;

/**
 * Posted on the EventBus when a notification switch changes; EasySecurityService applies it.
 * Type 1 is the push switch, type 2 the notification bar.
 */
public class NotificationSwitchEvent {
    public static final int TYPE_PUSH = 1;
    public static final int TYPE_NOTIFICATION_BAR = 2;

    public int type;
    public boolean enabled;

    public NotificationSwitchEvent(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
}
