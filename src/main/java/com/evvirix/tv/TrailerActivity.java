/*
 * Plays a YouTube trailer full screen in a WebView. It takes an 11-character video id from the
 * intent URL, writes a small HTML page whose only content is an embed iframe, trims that page's
 * indentation line by line, and loads it under a YouTube base URL. The WebView pauses, resumes and
 * is destroyed with the activity, and the field is cleared on destroy so the lifecycle checks skip
 * it afterwards.
 */
package com.evvirix.tv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.text.CharsKt;
import kotlin.collections.CollectionsKt;
import collections.CollectionUtils;
import app.ui2.UiUtils;
import core.YouTubeWebViewClient;
import matching.MatchData;
import strings.StringConcat;
import app.text.ParserHelper;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TrailerActivity extends Activity {
  public WebView webView;

  /** Whether the host is youtube.com or one of its subdomains. */
  public static final boolean isYouTubeHost(TrailerActivity activity, String host) {
    // Matches youtube.com exactly or any host ending in ".youtube.com", case-sensitively;
    // m.youtube.com passes, but notyoutube.com fails because the dot is required.
    return host != null && !StringsKt.isBlank(host)
        && (host.equals("youtube.com") || StringsKt.endsWith(host, ".youtube.com", false));
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String url = getIntent().getStringExtra("com.evvirix.tv.TRAILER_URL");
    if (url == null) {
      url = "";
    }
    String videoId = null;
    if (!StringsKt.isBlank(url)) {
      // Three patterns are tried in order: a v= query parameter, a short link, then an embed path;
      // for example "?v=abcdefghijk" yields abcdefghijk. Group 1 is read with getOrNull, so a
      // missing group gives null.
      MatchData m =
          ParserHelper.find(new ParserHelper("[?&]v=([A-Za-z0-9_-]{11})"), url);
      videoId = m != null ? (String) CollectionUtils.getOrNull(1, m.groupValues()) : null;
      if (videoId == null) {
        m = ParserHelper.find(new ParserHelper("youtu\\.be/([A-Za-z0-9_-]{11})"), url);
        videoId = m != null ? (String) CollectionUtils.getOrNull(1, m.groupValues()) : null;
      }
      if (videoId == null) {
        m = ParserHelper.find(new ParserHelper("embed/([A-Za-z0-9_-]{11})"), url);
        videoId = m != null ? (String) CollectionUtils.getOrNull(1, m.groupValues()) : null;
      }
    }
    // With a blank URL or no matching id, the activity closes before any WebView is made.
    if (videoId == null) {
      finish();
      return;
    }
    WebView wv = new WebView(this);
    wv.setBackgroundColor(0xFF000000);
    wv.getSettings().setJavaScriptEnabled(true);
    wv.getSettings().setDomStorageEnabled(true);
    // Playback may start without a user gesture, which the autoplay=1 parameter in the embed URL
    // relies on.
    wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
    wv.getSettings().setLoadWithOverviewMode(true);
    wv.getSettings().setUseWideViewPort(true);
    wv.getSettings().setAllowFileAccess(false);
    wv.getSettings().setAllowContentAccess(false);
    wv.setWebViewClient(new YouTubeWebViewClient(this));
    wv.setWebChromeClient(new WebChromeClient());
    webView = wv;
    setContentView(wv);
    // The id can only contain letters, digits, "_" and "-", as the patterns allow.
    String embed =
        "https://www.youtube.com/embed/" + videoId + "?autoplay=1&playsinline=1&rel=0&modestbranding=1&fs=1";
    String html =
        "\n            <!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n            <style>html,body{margin:0;height:100%;background:#000;overflow:hidden}\n            iframe{position:fixed;inset:0;width:100%;height:100%;border:0}</style></head>\n            <body><iframe src=\"" + embed + "\" allow=\"autoplay; encrypted-media; fullscreen\" allowfullscreen></iframe></body></html>\n        ";
    // Strip the common indentation and the blank first/last lines of the page.
    List lines = StringsKt.lines(html);
    ArrayList nonBlank = new ArrayList();
    Iterator lineIterator = lines.iterator();
    while (lineIterator.hasNext()) {
      Object line = lineIterator.next();
      if (!StringsKt.isBlank((String) line)) {
        nonBlank.add(line);
      }
    }
    // Each indent is the count of leading whitespace characters; every page line here has 12, so
    // minIndent becomes 12.
    ArrayList indents = new ArrayList(CollectionsKt.collectionSizeOrDefault(nonBlank, 10));
    int count = nonBlank.size();
    int index = 0;
    while (index < count) {
      String line = (String) nonBlank.get(index);
      index++;
      int length = line.length();
      int indent = 0;
      while (true) {
        if (indent >= length) {
          indent = -1;
          break;
        }
        if (!CharsKt.isWhitespace(line.charAt(indent))) {
          break;
        }
        indent++;
      }
      if (indent == -1) {
        indent = line.length();
      }
      indents.add(Integer.valueOf(indent));
    }
    Iterator indentIterator = indents.iterator();
    Comparable smallest;
    if (!indentIterator.hasNext()) {
      smallest = null;
    } else {
      smallest = (Comparable) indentIterator.next();
      while (indentIterator.hasNext()) {
        Comparable next = (Comparable) indentIterator.next();
        if (smallest.compareTo(next) > 0) {
          smallest = next;
        }
      }
    }
    Integer smallestIndent = (Integer) smallest;
    int minIndent;
    if (smallestIndent != null) {
      minIndent = smallestIndent;
    } else {
      minIndent = 0;
    }
    int htmlLength = html.length();
    lines.size();
    int lastIndex = CollectionsKt.getLastIndex(lines);
    ArrayList trimmed = new ArrayList();
    int lineIndex = 0;
    for (Object o : lines) {
      int nextIndex = lineIndex + 1;
      if (lineIndex < 0) {
        CollectionsKt.throwIndexOverflow();
        throw null;
      }
      String line = (String) o;
      String result;
      // Blank first and last lines are dropped, and every other line loses min(minIndent, its
      // length) leading characters; a 4-space blank middle line would become "".
      if (lineIndex != 0 && lineIndex != lastIndex || !StringsKt.isBlank(line)) {
        if (minIndent < 0) {
          String message = StringConcat.concatAround(minIndent, "Requested character count ", " is less than zero.");
          throw new IllegalArgumentException(message.toString());
        }
        int end = line.length();
        if (minIndent <= end) {
          end = minIndent;
        }
        result = line.substring(end);
      } else {
        result = null;
      }
      if (result != null) {
        trimmed.add(result);
      }
      lineIndex = nextIndex;
    }
    // The builder is presized to the untrimmed length, which the joined result cannot exceed.
    StringBuilder builder = new StringBuilder(htmlLength);
    CollectionUtils.joinTo(trimmed, builder, "\n", "", "", "...", null);
    // The page runs with the YouTube base URL as its origin, and the iframe loads the embed URL
    // built above.
    wv.loadDataWithBaseURL(
        "https://www.youtube.com",
        builder.toString(),
        "text/html", "utf-8", null);
  }

  @Override public final void attachBaseContext(Context newBase) {
    super.attachBaseContext(UiUtils.wrapContext(newBase));
  }

  @Override public final void onPause() {
    super.onPause();
    if (webView != null) {
      webView.onPause();
    }
  }

  @Override public final void onResume() {
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
  }

  @Override public final void onDestroy() {
    if (webView != null) {
      // Loading a blank page first replaces the player before the WebView is destroyed.
      webView.loadUrl("about:blank");
      webView.destroy();
    }
    webView = null;
    super.onDestroy();
  }
}
