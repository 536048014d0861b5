/*
 * Runs a channel search when the search field fires an editor action. It stores the text as
 * MainActivity's browseQuery and picks a new currentChannel from loadChannels(). It then stops the
 * preview player and redraws the categories, the content and the preview.
 */
package app.ui2;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvirix.tv.MainActivity;

public final class SearchActionListener implements TextView.OnEditorActionListener {
  public final MainActivity activity;
  public final EditText searchField;

  public SearchActionListener(MainActivity activity, EditText editText) {
    this.activity = activity;
    this.searchField = editText;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    String query = searchField.getText().toString();
    MainActivity mainActivity = activity;
    // browseQuery is set before loadChannels and the render calls run, so they see the new query.
    mainActivity.browseQuery = query;
    mainActivity.currentChannel = (Channel) e4.j_2.A0(mainActivity.loadChannels());
    mainActivity.previewPlayer.stop();
    mainActivity.renderCategories();
    mainActivity.refreshContent();
    mainActivity.renderPreview();
    // Returns true for every action id and key event, which marks the action as handled.
    return true;
  }
}
