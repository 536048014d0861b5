/*
 * UiUtils state with no data. Use the single shared INSTANCE.
 */
package app.ui2;

public final class Idle extends UiUtils {

    public static final Idle INSTANCE = new Idle();
}
