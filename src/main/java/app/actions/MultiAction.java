/*
 * Serves as a one-argument function whose behaviour is picked by kind: a case for each kind from 0
 * to 12 plus a default. The cases cover VPN connection-state listeners, visibility switches on
 * view holders, string and timestamp tests, a UI-handler post, and readers that walk a JSON array.
 * Each call casts target and the argument for its kind, and a mismatched pair fails with
 * ClassCastException. Any throwable raised inside, including a checked IOException from
 * JsonReader, leaves through sneakyThrow unchanged and unwrapped.
 */
package app.actions;

import android.content.Context;
import android.os.Handler;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.handlers.IntRunnable;
import app.task.ActivityRunnable;
import app.ui2.CategoryHolder;
import app.ui2.ChannelCardHolder;
import app.ui2.ItemViewHolder;
import app.ui2.CastViewHolder;
import app.ui2.PlaybackStore;
import app.ui2.StreamQualityMonitor;
import app.ui2.UpdateCard;

import com.evvirix.tv.ultravpn.UltraVpnActivity;
import com.wireguard.android.backend.Tunnel;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MultiAction implements Function1 {
	public final Object target;
	public final int kind;

	@Override
	public final Object invoke(final Object newValue) {
		try {
			switch (kind) {
				case 0: {
					final UltraVpnActivity activity = (UltraVpnActivity) target;
					final ConnectionState newState = (ConnectionState) newValue;
					Intrinsics.checkNotNullParameter(newState, "newState");
					// The new state is posted to the activity's UI handler, so ActivityRunnable
					// kind 5 applies it on the handler's thread whatever thread delivered the
					// change.
					activity.uiHandler.post(new ActivityRunnable(activity, newState, 5));
					return Unit.INSTANCE;
				}
				case 1: {
					final Context context = (Context) target;
					final Tunnel.State state = (Tunnel.State) newValue;
					Intrinsics.checkNotNullParameter(state, "newState");
					// Maps the WireGuard tunnel state: UP becomes CONNECTED, DOWN becomes
					// DISCONNECTED while VpnManager.switching is set and is otherwise taken as the
					// system revoking the tunnel, and TOGGLE keeps the current VpnManager state.
					final ConnectionState connectionState = switch (state) {
						case UP -> ConnectionState.CONNECTED;
						case DOWN -> {
							if (VpnManager.switching) {
								yield ConnectionState.DISCONNECTED;
							}
							Intrinsics.checkNotNull(context);
							Log.w("UltraVpn", "UltraVPN tunnel revoked by the system");
							// On revocation the active tunnel is dropped, a user-facing error is
							// stored, and tunnel_desired_on is written false in the
							// ultravpn_profiles preferences so the tunnel no longer counts as
							// wanted; the result is FAILED.
							VpnManager.activeTunnel = null;
							VpnManager.lastError = "Android switched this VPN off — either from system settings"
									+ " or because another VPN app took over. Connect again to bring it back.";
							context.getApplicationContext().getSharedPreferences("ultravpn_profiles", Context.MODE_PRIVATE)
								.edit().putBoolean("tunnel_desired_on", false)
								.apply();
							yield ConnectionState.FAILED;
						}
						case TOGGLE -> VpnManager.state;
						default -> throw new NoWhenBranchMatchedException();
					};
					VpnManager.instance.setState2(connectionState);
					return Unit.INSTANCE;
				}
				case 2: {
					// An element that is the collection itself prints as a placeholder, so a
					// collection that contains itself does not recurse while being turned into
					// text.
					return (newValue == (AbstractCollection) target) ? "(this Collection)" : String.valueOf(newValue);
				}
				case 3: {
					return ((x4.g_2) target).b((Integer) newValue);
				}
				case 4: {
					final CastViewHolder holder = (CastViewHolder) target;
					final boolean hidden = (Boolean) newValue;
					final View title = holder.title;
					final int visibility = !hidden ? View.VISIBLE : View.GONE;
					title.setVisibility(visibility);
					return Unit.INSTANCE;
				}
				case 5: {
					final CategoryHolder holder = (CategoryHolder) target;
					final boolean showIcon = (Boolean) newValue;
					final View icon = holder.icon;
					final int visibility2 = showIcon ? View.VISIBLE : View.GONE;
					icon.setVisibility(visibility2);
					final View title2 = holder.title;
					// Icon and title are exclusive: true shows the icon and hides the title, and
					// false does the reverse.
					final int visibility3 = !showIcon ? View.VISIBLE : View.GONE;
					title2.setVisibility(visibility3);
					return Unit.INSTANCE;
				}
				case 6: {
					final ItemViewHolder itemViewHolder = (ItemViewHolder) target;
					final Boolean showLogo = (Boolean) newValue;
					// Logo and initials are exclusive, and a null value fails on unboxing.
					if (showLogo) {
						itemViewHolder.logoView.setVisibility(View.VISIBLE);
						itemViewHolder.initialsView.setVisibility(View.GONE);
					} else {
						itemViewHolder.logoView.setVisibility(View.GONE);
						itemViewHolder.initialsView.setVisibility(View.VISIBLE);
					}
					return Unit.INSTANCE;
				}
				case 7: {
					final String prefix = (String) target;
					final String item = (String) newValue;
					Intrinsics.checkNotNullParameter(item, "item");
					// A hyphen is appended to the prefix before the call, so a prefix of en is
					// passed on as en-.
					return x4.s_2.D(item, prefix + "-", false);
				}
				case 8: {
					final FrameLayout target1 = (FrameLayout) target;
					final boolean visible = (Boolean) newValue;
					final int visibility4 = visible ? View.VISIBLE : View.GONE;
					target1.setVisibility(visibility4);
					return Unit.INSTANCE;
				}
				case 9: {
					final ChannelCardHolder channelCardHolder = (ChannelCardHolder) target;
					final View container = channelCardHolder.container;
					final ImageView logo = channelCardHolder.logo;
					// Unboxing a null value throws here; logo and container are exclusive, with
					// true showing the logo.
					if ((boolean) newValue) {
						logo.setVisibility(View.VISIBLE);
						container.setVisibility(View.GONE);
					} else {
						logo.setVisibility(View.GONE);
						container.setVisibility(View.VISIBLE);
					}
					return Unit.INSTANCE;
				}
				case 10: {
					final StreamQualityMonitor monitor = (StreamQualityMonitor) target;
					// true when the timestamp is older than two minutes
					return ((Long) newValue).compareTo(System.currentTimeMillis() - 120000L) < 0;
				}
				case 11: {
					final UpdateCard updateCard = (UpdateCard) target;
					final int streamError = (int) newValue;
					final Handler handler = updateCard.handler;
					// The error code is handed to IntRunnable kind 4 through the card's handler,
					// so the card changes on that handler's thread rather than in this callback.
					handler.post(new IntRunnable(streamError, 4, updateCard));
					return Unit.INSTANCE;
				}
				case 12: {
					final HashMap categories = (HashMap) target;
					final JsonReader jsonReader = (JsonReader) newValue;
					Intrinsics.checkNotNullParameter(jsonReader, "reader");
					// Only objects in the array are read and other elements are skipped. Each
					// object becomes a map, and its category_id and category_name strings are
					// stored only when both pass the check below. A later object with the same id
					// replaces the earlier name.
					jsonReader.beginArray();
					while (jsonReader.hasNext()) {
						if (jsonReader.peek() != JsonToken.BEGIN_OBJECT) {
							jsonReader.skipValue();
						} else {
							final HashMap json = PlaybackStore.readJsonMap(jsonReader);
							final String orEmpty = PlaybackStore.getStringOrEmpty("category_id", json);
							final String orEmpty2 = PlaybackStore.getStringOrEmpty("category_name", json);
							if (!x4.k_2.J(orEmpty) && !x4.k_2.J(orEmpty2)) {
								categories.put(orEmpty, orEmpty2);
							}
						}
					}
					jsonReader.endArray();
					// endArray throws if the reader is not at the array's end, so true comes back
					// only after the whole array is consumed.
					return true;
				}
				default: {
					// Each object is left to function2, which gets the reader and the shared list;
					// it must move the reader past that object, or the next peek sees its leftover
					// tokens. The list is returned even when empty.
					final Function2 function2 = (Function2) target;
					final JsonReader jsonReader2 = (JsonReader) newValue;
					Intrinsics.checkNotNullParameter(jsonReader2, "reader");
					final ArrayList list = new ArrayList();
					jsonReader2.beginArray();
					while (jsonReader2.hasNext()) {
						if (jsonReader2.peek() != JsonToken.BEGIN_OBJECT) {
							jsonReader2.skipValue();
						} else {
							function2.invoke(jsonReader2, list);
						}
					}
					jsonReader2.endArray();
					return list;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public MultiAction(final int kind, final Object target) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Builds the category reader, kind 12, with hashMap as the map it fills.
	 */
	public MultiAction(final PlaybackStore store, final HashMap hashMap) {
		this.kind = 12;
		this.target = hashMap;
	}

	// Rethrows checked exceptions (e.g. IOException from JsonReader) without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased and unchecked, so nothing is wrapped; the RuntimeException
		// return type only lets callers write throw sneakyThrow(...), because the method never
		// returns normally.
		throw (T) thrown;
	}
}
