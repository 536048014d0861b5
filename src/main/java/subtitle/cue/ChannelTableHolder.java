/*
 * Shares one helper built with kind 0, holding an i_2 target.
 */
package subtitle.cue;

public interface ChannelTableHolder {
	public static final ChannelTableHelper INSTANCE = new ChannelTableHelper(0);
}
