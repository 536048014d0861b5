/*
 * Restyles a view as it gains or loses focus and enlarges it while focused. The PlayerActivity
 * constructor selects mode 0, a circular background grown by 12%; the no-argument one selects mode
 * 1, a rounded highlight grown by 2%.
 */
package app.ui2;

import android.view.View;

import com.evvirix.tv.PlayerActivity;

public final class FocusScaleListener implements View.OnFocusChangeListener
{
	@Override
	public final void onFocusChange(final View view, final boolean hasFocus)
	{
		final int i = this.mode;
		switch(i)
		{
			case 0:
				view.setBackground(PlayerActivity.circleBackground(hasFocus));
				view.setScaleX(hasFocus ? 1.12f : 1.f);
				view.setScaleY(hasFocus ? 1.12f : 1.f);
				return;
			default:
				view.setBackground(hasFocus ? UiUtils.roundedBackground(-14801874, 22, -14305058) : UiUtils.roundedBackground(0, 0, 7));
				view.setScaleX(hasFocus ? 1.02f : 1.0f);
				view.setScaleY(hasFocus ? 1.02f : 1.0f);
		}
	}

	public final int mode;

	public FocusScaleListener()
	{
		this.mode = 1;
	}

	/**
	 * The activity argument only picks mode 0; it is not stored.
	 */
	public FocusScaleListener(final PlayerActivity playerActivity)
	{
		this.mode = 0;
	}
}
