/*
 * Dispatches one click to one of ten behaviours chosen by kind, casting target to the receiving
 * activity or popup and payload to the clicked item for that branch. A target or payload of the
 * wrong type for the kind fails with ClassCastException only when the view is clicked. The
 * branches confirm VPN profile deletion, pick a catch-up item, play or select channels, sections,
 * tabs and playlists in MainActivity, drive the player's side panel, open an episode in
 * PlayerActivity, and forward a server message to AnnouncementPopup.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evvirix.tv.CatchUpActivity;
import com.evvirix.tv.MainActivity;
import com.evvirix.tv.PlayerActivity;
import com.evvirix.tv.SeriesDetailActivity;
import com.evvirix.tv.ultravpn.UltraVpnActivity;

import app.catalog.CategoryCount;
import app.ui2.AnnouncementPopup;
import app.ui2.ArchivedChannel;
import app.ui2.Channel;
import app.ui2.EpisodeItem;
import app.ui2.Playlist;
import app.ui2.NavSection;
import app.ui2.ServerMessage;
import app.ui2.SettingsSection;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
	public final Object target;
	public final Object payload;
	/**
	 * Any kind outside 0–8 falls to the default branch, which treats target as MainActivity and
	 * payload as Playlist.
	 */
	public final int kind;

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0: {
				final UltraVpnActivity ultraVpnActivity = (UltraVpnActivity) this.target;
				final VpnProfile vpnProfile = (VpnProfile) this.payload;
				// The Delete button hands the profile as target and the activity as payload to
				// DialogClickListener kind 0, which does the removal; Cancel has no listener and
				// only closes the dialog.
				new AlertDialog.Builder(ultraVpnActivity).setTitle("Delete profile?")
						.setMessage('\"' + vpnProfile.name + "\" will be removed. The remote server is unaffected.")
						.setPositiveButton("Delete", new DialogClickListener(vpnProfile, ultraVpnActivity, 0))
						.setNegativeButton("Cancel", null).show();
				break;
			}
			case 1: {
				final CatchUpActivity catchUpActivity = (CatchUpActivity) target;
				final ArchivedChannel archivedChannel = (ArchivedChannel) payload;
				catchUpActivity.selectItem(archivedChannel);
				// After the item is selected, focus moves to the first child of the day row so
				// D-pad navigation continues there; a missing row or an empty row leaves focus
				// where it was.
				final ViewGroup dayRow = catchUpActivity.dayRow;
				if (dayRow == null) {
					break;
				}
				final View child = dayRow.getChildAt(0);
				if (child == null) {
					break;
				}
				child.requestFocus();
				break;
			}
			case 2: {
				final MainActivity mainActivity = (MainActivity)target;
				final Channel channel = (Channel)payload;
				mainActivity.playChannel(channel);
				break;
			}
			case 3: {
				final MainActivity mainActivity2 = (MainActivity)target;
				final NavSection section = (NavSection)payload;
				mainActivity2.setSection(section);
				break;
			}
			case 4: {
				final PlayerActivity playerActivity = (PlayerActivity)target;
				final Channel channel2 = (Channel)payload;
				playerActivity.playChannel(channel2, false);
				playerActivity.hideSidePanel();
				break;
			}
			case 5: {
				final PlayerActivity playerActivity2 = (PlayerActivity)target;
				final CategoryCount categoryCount = (CategoryCount)payload;
				// The category name is stored in selectedGroup first, and that same value is
				// passed on, so the field and the shown sidebar list always match.
				playerActivity2.populateSidebarChannels(playerActivity2.selectedGroup = categoryCount.categoryName, true);
				break;
			}
			case 6: {
				final Context seriesDetailActivity = (SeriesDetailActivity)target;
				final EpisodeItem episodeItem = (EpisodeItem)payload;
				// getClass here only throws on a null target before the intent is built.
				seriesDetailActivity.getClass();
				final Intent intent = new Intent(seriesDetailActivity, PlayerActivity.class);
				// The episode's playback value travels as the EXTRA_CHANNEL extra of the intent
				// that starts PlayerActivity.
				intent.putExtra("com.evvirix.tv.EXTRA_CHANNEL", episodeItem.playback);
				seriesDetailActivity.startActivity(intent);
				break;
			}
			case 7: {
				((AnnouncementPopup)this.target).handleMessage((ServerMessage)this.payload);
				break;
			}
			case 8: {
				final MainActivity mainActivity3 = (MainActivity)target;
				final SettingsSection settingsSection = (SettingsSection)payload;
				mainActivity3.getClass();
				// A null settings section throws here before it can become the current tab;
				// applyLayoutMode then lays the screen out for the new tab.
				Intrinsics.checkNotNullParameter(settingsSection, "<set-?>");
				mainActivity3.currentTab = settingsSection;
				mainActivity3.applyLayoutMode();
				break;
			}
			default: {
				((MainActivity)target).selectPlaylist(((Playlist)payload).id);
				break;
			}
		}
	}

	public ActionClickListener(Object target, Object payload, int kind) {
		super();
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}
}
