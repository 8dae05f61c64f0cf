package fennodor.com.fidiboxmodule;

/** Broadcast actions of box (plus) mode. */
public final class FidiboxKeyMapper {
    private FidiboxKeyMapper() {
    }

    /** Box mode was switched on (extra "ShowMsg": show the activation popup). */
    public static final String PLUS_ACTIVATE_NOTIFY = "fennodor.fidibox.PLUS_ACTIVATE_NOTIFY";
    /** Box mode was switched off. */
    public static final String PLUS_DEACTIVATE_NOTIFY = "fennodor.fidibox.PLUS_DEACTIVATE_NOTIFY";
    /** The main screen should restart (extra "showLib"). */
    public static final String App_RESTART_FOR_ACTIVATE = "fennodor.fidibox.APP_RESTART_FOR_ACTIVATE";
    /** Each second of the box countdown (extra "countdown": Long, milliseconds left). */
    public static final String COUNTDOWN_TIMER = "plus.countdown_timer";
    /** The box countdown ended (extra "popupMode"). */
    public static final String COUNTDOWN_FINISH = "plus.countdown_finish";
}
