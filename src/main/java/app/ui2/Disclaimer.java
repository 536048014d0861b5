/*
 * Exposes the disclaimer text as one static list of five paragraphs that callers read directly.
 * The class is abstract and holds nothing else.
 */
package app.ui2;

import java.util.List;
import kotlin.collections.ArraysKt;

/** The statements of the legal disclaimer, in display order. */
public abstract class Disclaimer {
  /**
   * The list is backed by the literal array, so its size stays fixed at five and any code that
   * shows it can depend on that count.
   */
  public static final List<String> disclaimerLines = ArraysKt.asList(new String[]{
    "Ultra Player is a media player only. It plays playlists and streams that you add yourself, from sources you choose.",
    "Ultra Player does not sell, provide, host or include any IPTV services, channels, playlists or other content. No content comes with the app, and a player license is not a content subscription.",
    "You are solely responsible for the content you add and for making sure you have the right to watch it in your country. Use Ultra Player only for lawful purposes.",
    "Example Media Ltd, the company behind Ultra Player, has no affiliation with any IPTV service or content provider and takes no responsibility for the content you load, whether it works, or what its providers do.",
    "By selecting Agree you confirm that you have read and accept this disclaimer, together with our Terms of Service and Privacy Policy at streamapp.example."
  });
}
