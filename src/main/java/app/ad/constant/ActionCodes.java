package app.ad.constant;

/**
 * Ad types sent to the server, and the categories, actions and observer arguments of the ad gate.
 */
public final class ActionCodes {
    /**
     * Ad types go to the server as strings, so compare them with equals, not as numbers.
     */
    public static final String AD_TYPE = "1";
    public static final String AD_TYPE_DEBLOCKING = "2";

    public static final String CATEGORY_MOVIE = "movie";
    public static final String CHECK_UNLOCK = "check_unlock";

    public static final String UNLOCK = "unlock";
    public static final String ACTION_PROGRESS_SUBMIT = "progress_submit";
    public static final String ACTION_SUPER_USER_FETCH = "super_user_fetch";
    /**
     * MainActivity.update opens the member claim dialog when it receives this argument.
     */
    public static final String ACTION_SUPER_USER_GRANTED = "super_user_granted";
}
