/*
 * Shows a full-screen consent dialog over the main activity with two screens: a scrollable
 * disclaimer with Agree and Disagree buttons, and a confirmation with Back and Yes. Each show
 * method builds a new card, stores its buttons in items and its scroll region in scrollView and
 * footer, swaps the card into root and sets focus through select. dispatchKeyEvent moves one focus
 * index between the scroll region (-1) and the buttons (0 and up), and onBackPressed picks the
 * next screen from step.
 */
package app.ui2;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvirix.tv.MainActivity;

import app.callbacks.DisclaimerAcceptCallback;

import app.input.DisclaimerClickHandler;

import java.util.Iterator;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Карточка с дисклеймером (прокручивается) →
 * подтверждение «вы точно не согласны?».
 */
public final class DisclaimerDialog extends Dialog
{
	/**
	 * Back acts on the ordinal of step: ordinal 0 opens the confirmation, 1 returns to the
	 * disclaimer, and 2 dismisses the dialog and finishes every activity in the task through
	 * finishAffinity. Any other ordinal throws NoWhenBranchMatchedException.
	 */
	@Override
	public final void onBackPressed()
	{
		final int i = this.step.ordinal();
		if(i != 0)
		{
			if(i != 1)
			{
				if(i != 2)
				{
					throw new kotlin.NoWhenBranchMatchedException();
				}
				this.dismiss();
				this.activity.finishAffinity();
				return;
			}
			this.showDisclaimer();
			return;
		}
		this.showConfirm();
	}

	/**
	 * Builds the confirmation card. Clearing scrollView and footer matters: with both null,
	 * dispatchKeyEvent never treats focus as being in a scroll region, and select neither restyles
	 * the old footer nor keeps a negative focus index.
	 */
	public final void showConfirm()
	{
		final ConsentStep consentStep = ConsentStep.CONFIRM;
		this.step = consentStep;
		this.scrollView = null;
		this.footer = null;
		final MainActivity mainActivity = this.activity;
		final LinearLayout linearLayoutCard = this.card(UiUtils.dp(mainActivity, 520), 0x33FFFFFF);
		final TextView textView = new TextView(mainActivity);
		UiUtils.styleTitle(textView, "Are you sure you want to disagree?", 20.0f);
		textView.setGravity(Gravity.CENTER);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.bottomMargin = UiUtils.dp(mainActivity, 10);
		textView.setLayoutParams(layoutParams);
		linearLayoutCard.addView(textView);
		final TextView textView2 = new TextView(mainActivity);
		UiUtils.styleBody(textView2, "Ultra Player can only be used after you accept the disclaimer.", 15.0f);
		textView2.setGravity(Gravity.CENTER);
		textView2.setLineSpacing(0.0f, 1.2f);
		textView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		linearLayoutCard.addView(textView2);
		final DisclaimerDialog disclaimerDialogButton = this;
		// Back and Yes forward to DisclaimerAction codes 0 and 1, and items keeps them in row
		// order, so focusIndex 0 is Back and 1 is Yes.
		final TextView textView3 = this.button("Back", new DisclaimerAction(disclaimerDialogButton, 0));
		final TextView textView4 = this.button("Yes", new DisclaimerAction(disclaimerDialogButton, 1));
		linearLayoutCard.addView(this.buttonRow(new TextView[]{textView3, textView4}));
		this.items = ArraysKt.asList(new TextView[]{textView3, textView4});
		this.setContent(linearLayoutCard);
		// Focus starts on Back.
		this.select(0);
	}

	/**
	 * Builds the disclaimer card and replaces scrollView and footer with the new scroll region, so
	 * later keys act on the text now shown.
	 */
	public final void showDisclaimer()
	{
		final ConsentStep consentStep = ConsentStep.DISCLAIMER;
		this.step = consentStep;
		final MainActivity mainActivity = this.activity;
		final LinearLayout linearLayoutCard = this.card(UiUtils.dp(mainActivity, 640), 0x33FFFFFF);
		final TextView textView = new TextView(mainActivity);
		UiUtils.styleTitle(textView, "Disclaimer", 22.0f);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
		layoutParams.bottomMargin = UiUtils.dp(mainActivity, 14);
		textView.setLayoutParams(layoutParams);
		linearLayoutCard.addView(textView);
		final LinearLayout linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(UiUtils.dp(mainActivity, 18), UiUtils.dp(mainActivity, 14), UiUtils.dp(mainActivity, 22), UiUtils.dp(mainActivity, 14));
		// Adds one TextView per disclaimer line to a vertical column; every line after the first
		// gets a 12dp top gap.
		Iterator _iterator = Disclaimer.disclaimerLines.iterator();
		int i5 = 0;
		while(_iterator.hasNext())
		{
			Object next = _iterator.next();
			// This check only throws if the counter wraps negative after more than
			// Integer.MAX_VALUE lines.
			if(i5 < 0)
			{
				CollectionsKt.throwIndexOverflow();
				throw null;
			}
			final String _string = (String) next;
			final TextView textView2 = new TextView(mainActivity);
			textView2.setText(_string);
			textView2.setTextSize(15.0f);
			textView2.setTextColor(0xE6FFFFFF); // текст дисклеймера
			textView2.setLineSpacing(0.0f, 1.25f);
			final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
			if(i5 > 0) { layoutParams2.topMargin = UiUtils.dp(mainActivity, 12); }
			textView2.setLayoutParams(layoutParams2);
			linearLayout.addView(textView2);
			i5++;
		}
		// The scrollbar never fades and the edges fade over 24dp, both showing that more text lies
		// past the visible part.
		final ScrollView scrollView = new ScrollView(mainActivity);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setScrollbarFadingEnabled(false);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		scrollView.setVerticalFadingEdgeEnabled(true);
		scrollView.setFadingEdgeLength(UiUtils.dp(mainActivity, 24));
		// Custom thumb and track drawables need API 29; older devices keep the default scrollbar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			final GradientDrawable gradientDrawablePill = new GradientDrawable();
			gradientDrawablePill.setColor(-14305058);
			gradientDrawablePill.setCornerRadius(UiUtils.dp(mainActivity, 3));
			scrollView.setVerticalScrollbarThumbDrawable(gradientDrawablePill);
			final GradientDrawable gradientDrawablePill2 = new GradientDrawable();
			gradientDrawablePill2.setColor(0x1AFFFFFF);
			gradientDrawablePill2.setCornerRadius(UiUtils.dp(mainActivity, 3));
			scrollView.setVerticalScrollbarTrackDrawable(gradientDrawablePill2);
		}
		scrollView.addView(linearLayout);
		this.scrollView = scrollView;
		// The padded frame is the footer that select outlines to show whether the scroll region
		// holds focus; taps on it go to DisclaimerClickHandler with code 7.
		final FrameLayout frameLayout = new FrameLayout(mainActivity);
		frameLayout.setPadding(UiUtils.dp(mainActivity, 3), UiUtils.dp(mainActivity, 4), UiUtils.dp(mainActivity, 5), UiUtils.dp(mainActivity, 4));
		frameLayout.addView(scrollView, new FrameLayout.LayoutParams(-1, -1));
		final DisclaimerDialog disclaimerDialog = this;
		frameLayout.setOnClickListener(new DisclaimerClickHandler(7, disclaimerDialog));
		this.footer = frameLayout;
		// The scroll region is a fixed 250dp tall, so longer text scrolls inside the card.
		final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, UiUtils.dp(mainActivity, 250));
		linearLayoutCard.addView(frameLayout, layoutParams3);
		// The remote scrolling hint is added only on TV devices.
		if(this.isTv)
		{
			final TextView textView3 = new TextView(mainActivity);
			UiUtils.styleBody(textView3, "Use ▲ ▼ on your remote to scroll", 11.5f);
			final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
			layoutParams4.topMargin = UiUtils.dp(mainActivity, 8);
			textView3.setLayoutParams(layoutParams4);
			linearLayoutCard.addView(textView3);
		}
		// Agree and Disagree forward to DisclaimerAction codes 2 and 3 and become items 0 and 1.
		final TextView textView4 = this.button("Agree", new DisclaimerAction(disclaimerDialog, 2));
		final TextView textView5 = this.button("Disagree", new DisclaimerAction(disclaimerDialog, 3));
		linearLayoutCard.addView(this.buttonRow(new TextView[]{textView4, textView5}));
		this.items = ArraysKt.asList(new TextView[]{textView4, textView5});
		this.setContent(linearLayoutCard);
		// select(-1) puts the first focus on the scroll region, so the reader starts in the text
		// rather than on a button.
		this.select(-1);
	}

	/**
	 * Only one card is ever shown: the old one is removed before the new one is added. root is
	 * assigned in the constructor before its first call here.
	 */
	public final void setContent(final LinearLayout linearLayout)
	{
		final FrameLayout frameLayout = this.root;
		if(frameLayout == null) { r4.f_2.g("root"); throw null; }
		frameLayout.removeAllViews();
		frameLayout.addView(linearLayout);
	}

	public final boolean isTv;
	public final FrameLayout root;
	public final MainActivity activity;
	public ConsentStep step;
	public final DisclaimerAcceptCallback callbacks;
	public List items;
	public FrameLayout footer;
	public ScrollView scrollView;
	public int focusIndex;

	/**
	 * Starts on the disclaimer step with an empty item list and focusIndex -1; touches outside the
	 * content never cancel it.
	 */
	public DisclaimerDialog(final MainActivity activity2, final DisclaimerAcceptCallback presenter)
	{
		super(activity2, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		final MainActivity mainActivity = activity2;
		this.activity = mainActivity;
		this.callbacks = presenter;
		this.step = ConsentStep.DISCLAIMER;
		this.isTv = UiUtils.isTv(mainActivity);
		this.items = CollectionsKt.emptyList();
		this.focusIndex = -1;
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);

		final Window window = this.getWindow();
		if(window != null)
		{
			// A transparent window that fills the screen leaves the dimmed root frame as the only
			// backdrop.
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setLayout(-1, -1);
			final int sdkInt = Build.VERSION.SDK_INT;
			// Blur behind the dialog is requested only on API 31 and later, and only when
			// cross-window blur is enabled.
			if(sdkInt >= Build.VERSION_CODES.S)
			{
				final WindowManager windowManager = mainActivity.getWindowManager();
				if(windowManager.isCrossWindowBlurEnabled())
				{
					window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
					final WindowManager.LayoutParams layoutParams = window.getAttributes();
					int i3 = UiUtils.dp(mainActivity, 24);
					layoutParams.setBlurBehindRadius(i3);
					window.setAttributes(layoutParams);
				}
			}
			window.getDecorView().setSystemUiVisibility(4102);
		}

		// корневой фрейм затемняет весь экран
		final FrameLayout frameLayout = new FrameLayout(mainActivity);
		// Being clickable, the root consumes taps on the dimmed area around the card.
		frameLayout.setBackgroundColor(0xB3000000);
		frameLayout.setClickable(true);
		this.root = frameLayout;
		// showDisclaimer has to run after root is assigned, because setContent reads root.
		this.setContentView(frameLayout);
		this.showDisclaimer();
	}

	/**
	 * Handles only D-pad, Enter-style, page and channel keys and passes every other key to the
	 * default dialog handling. For handled keys only ACTION_DOWN does anything; other actions such
	 * as key-up are still consumed.
	 */
	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event)
	{
		r4.f_2.e(event, "event");
		final int keyCode = event.getKeyCode();
		if(keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER && keyCode != KeyEvent.KEYCODE_BUTTON_A && keyCode != KeyEvent.KEYCODE_PAGE_UP && keyCode != KeyEvent.KEYCODE_PAGE_DOWN && keyCode != KeyEvent.KEYCODE_CHANNEL_UP && keyCode != KeyEvent.KEYCODE_CHANNEL_DOWN)
		{
			return super.dispatchKeyEvent(event);
		}
		if(event.getAction() != KeyEvent.ACTION_DOWN) return true;
		final ScrollView scrollView = this.scrollView;
		final int focusIndex = this.focusIndex;
		final int i2;
		// i2 is 1 only when focus is on the scroll region: focusIndex is -1 and a scroll view
		// exists, which holds only on the disclaimer screen.
		if(focusIndex == -1) { i2 = scrollView != null ? 1 : 0; } else { i2 = 0; }

		switch (keyCode)
		{
			// Page and channel keys scroll a whole page wherever focus is, and do nothing on the
			// confirmation screen, where scrollView is null.
			case KeyEvent.KEYCODE_PAGE_UP:
			case KeyEvent.KEYCODE_CHANNEL_UP:
			{
				if(scrollView != null) { scrollView.pageScroll(View.FOCUS_UP); }
				return true;
			}
			case KeyEvent.KEYCODE_PAGE_DOWN:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
			{
				if(scrollView != null) { scrollView.pageScroll(View.FOCUS_DOWN); }
				return true;
			}
			default:
				switch(keyCode)
				{
					// Up in the scroll region scrolls up by scrollPage; on a disclaimer button it
					// returns focus to the text; on the confirmation screen it does nothing.
					case KeyEvent.KEYCODE_DPAD_UP:
						if(i2 != 0) { r4.f_2.b(scrollView); scrollPage(scrollView, -1); return true; }
						if(scrollView != null) { select(-1); return true; }
						return true;
					// Down scrolls while text remains below; once the bottom is reached, the next
					// Down moves focus to the first button. Down on a button does nothing.
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if(i2 != 0)
						{
							r4.f_2.b(scrollView);
							if(scrollView.canScrollVertically(1)) { scrollPage(scrollView, 1); return true; }
						}
						if(i2 != 0) { select(0); return true; }
						return true;
					// Left steps to the previous button; from button 0 or the scroll region it
					// does nothing.
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if(focusIndex > 0) select(focusIndex - 1);
						return true;
					// Right steps to the next button, and from the scroll region it jumps to
					// button 0. With two items size is 1: focus 0 moves to 1, and focus 1 stays
					// put.
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						final int size = this.items.size() - 1;
						final int i5 = this.focusIndex;
						if(i5 >= 0 && i5 < size) select(i5 + 1);
						else if(i2 != 0) select(0);
						return true;
					// Center, Enter, numpad Enter and gamepad A arrive here. Held-key repeats are
					// ignored so one press gives one action. In the scroll region this acts like
					// Down; on a button it clicks the view looked up for focusIndex, if there is
					// one.
					default:
					{
						if(event.getRepeatCount() > 0) return true;
						if(i2 != 0)
						{
							r4.f_2.b(scrollView);
							if(scrollView.canScrollVertically(1)) { scrollPage(scrollView, 1); return true; }
							if(i2 != 0) { select(0); return true; }
							return true;
						}
						final Object onNull = e4.j_2.B0(this.focusIndex, this.items);
						final View onNull3 = (View) onNull;
						if(onNull3 != null) onNull3.performClick();
						return true;
					}
				}
		}
	}

	/**
	 * Selected buttons use the shared focused background and others a flat fill; the 999dp corner
	 * radius keeps both pill-shaped at any button height.
	 */
	public final GradientDrawable buttonBackground(final boolean selected)
	{
		final MainActivity activity = this.activity;
		if(selected)
		{
			return UiUtils.focusedBackground(UiUtils.dp(activity, 999));
		}
		final GradientDrawable gradientDrawablePill = new GradientDrawable();
		gradientDrawablePill.setCornerRadius(UiUtils.dp(activity, 999));
		gradientDrawablePill.setColor(862480488);
		return gradientDrawablePill;
	}

	/**
	 * Scrolls by 60% of the visible height, at least 40dp, up for sign -1 and down for 1. Example:
	 * a 500px-tall view scrolls 300px; before layout, a height of 0 gives the 40dp floor.
	 */
	public final void scrollPage(final ScrollView scrollView, final int sign)
	{
		int pageStep = (int)(0.6f * (float)scrollView.getHeight());
		final int min = UiUtils.dp(activity, 40);
		final int step = pageStep < min ? min : pageStep;
		scrollView.smoothScrollBy(0, sign * step);
	}

	/**
	 * Stores the new focus and restyles all buttons and the footer to match. A negative index
	 * becomes 0 when there is no scroll view, so the confirmation screen always has a focused
	 * button. Only the item whose position equals the stored focusIndex is highlighted, so -1
	 * highlights none.
	 */
	public final void select(final int index)
	{
		this.focusIndex = this.scrollView == null && index < 0 ? 0 : index;
		int i = 0;
		for(Object item : this.items)
		{
			if(i < 0) { CollectionsKt.throwIndexOverflow(); throw null; }
			final int i2 = i;
			i = i + 1;
			final TextView textView = (TextView) item;
			textView.setBackground(this.buttonBackground(i2 == focusIndex));
		}
		final View view = this.footer;
		if(view != null)
		{
			final MainActivity mainActivity = this.activity;
			final GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(352321535);
			gradientDrawable.setCornerRadius((float)UiUtils.dp(mainActivity, 12));
			// The footer gets a 2dp accent outline while it holds focus and a 1dp faint outline
			// otherwise.
			if(this.focusIndex == -1) gradientDrawable.setStroke(UiUtils.dp(mainActivity, 2), -14305058);
			else gradientDrawable.setStroke(UiUtils.dp(mainActivity, 1), 1308622847);
			view.setBackground(gradientDrawable);
		}
	}

	/**
	 * Builds a bold pill button at least 150dp wide whose clicks ClickForwarder mode 0 passes on
	 * to onClick.
	 */
	public final TextView button(final String text, final kotlin.jvm.functions.Function0 onClick)
	{
		final MainActivity mainActivity = this.activity;
		final TextView textView = new TextView(mainActivity);
		textView.setText(text);
		textView.setTextColor(-657413); // светлый текст кнопки
		textView.setTextSize(16.0f);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setGravity(Gravity.CENTER);
		textView.setClickable(true);
		textView.setMinWidth(UiUtils.dp(mainActivity, 150));
		textView.setPadding(UiUtils.dp(mainActivity, 24), UiUtils.dp(mainActivity, 10), UiUtils.dp(mainActivity, 24), UiUtils.dp(mainActivity, 10));
		textView.setBackground(this.buttonBackground(false));
		textView.setOnClickListener(new ClickForwarder(0, onClick));
		return textView;
	}

	/**
	 * Lays the buttons side by side and centred, with 14dp between neighbours and 18dp above the
	 * row.
	 */
	public final LinearLayout buttonRow(final TextView[] views)
	{
		final MainActivity mainActivity = this.activity;
		final LinearLayout linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.topMargin = UiUtils.dp(mainActivity, 18);
		linearLayout.setLayoutParams(layoutParams);
		int i = 0;
		int length = views.length;
		while(i < length)
		{
			final int index = i++;
			final TextView view = views[index];
			final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
			if(index > 0)
			{
				layoutParams2.setMarginStart(UiUtils.dp(mainActivity, 14));
			}
			linearLayout.addView(view, layoutParams2);
		}
		return linearLayout;
	}

	/**
	 * Builds the rounded dark card, centred in root by FrameLayout gravity; width is in pixels and
	 * the height wraps the content.
	 */
	public final LinearLayout card(final int width, final int strokeColor)
	{
		final MainActivity mainActivity = activity;
		final LinearLayout linearLayout = new LinearLayout(mainActivity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		final GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(-233563870); // тёмный фон с небольшой прозрачностью
		gradientDrawable.setCornerRadius(UiUtils.dp(mainActivity, 20));
		// A 0x33FFFFFF stroke colour gets a 1dp stroke; any other colour gets 2dp.
		gradientDrawable.setStroke(UiUtils.dp(mainActivity, strokeColor != 0x33FFFFFF ? 2 : 1), strokeColor);
		linearLayout.setBackground(gradientDrawable);
		linearLayout.setPadding(UiUtils.dp(mainActivity, 32), UiUtils.dp(mainActivity, 26), UiUtils.dp(mainActivity, 32), UiUtils.dp(mainActivity, 26));
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(width, -2, Gravity.CENTER));
		return linearLayout;
	}
}
