/*
 * Applies results on the main thread, where BackgroundTask3 posts it through the activity's main
 * handler for codes 2 and 3. Codes 0 and 1 move focus to the view tagged with the payload, in the
 * root frame or in the list column. Code 2 saves license fields from a DeviceStatus, and any other
 * code saves the activation code from a MeResponse. For codes 2 and up a Result.Failure payload is
 * skipped, and after saving the screen is refreshed only while settings is current.
 */
package app.ui2;

import android.view.View;

import com.evvirix.tv.MainActivity;

public final class MainRunnable implements Runnable
{
	@Override
	public final void run()
	{
		final int i = this.action;
		final Object obj = this.payload;
		final MainActivity mainActivity = this.activity;
		switch(i)
		{
			case 0:
				final View rootFrame = mainActivity.rootFrame;
				if(rootFrame == null)
				{
					r4.f_2.g("rootFrame");
					throw null;
				}
				// With no view carrying the tag, focus stays where it was.
				final View findViewWithTag = rootFrame.findViewWithTag(obj);
				if(findViewWithTag != null)
				{
					findViewWithTag.requestFocus();
				}
				return;
			case 1:
				final View findViewWithTag2 = mainActivity.getListColumn().findViewWithTag(obj);
				if(findViewWithTag2 != null)
				{
					findViewWithTag2.requestFocus();
				}
				return;
			case 2:
				final int initial_INDEX2 = MainActivity.INITIAL_INDEX;
				// BackgroundTask3 wraps a caught throwable in Result.Failure, so such a payload is
				// skipped. Any other payload must be a DeviceStatus.
				boolean isFailure = obj instanceof kotlin.Result.Failure;
				if(!isFailure)
				{
					final DeviceStatus deviceStatus = (DeviceStatus)obj;
					final ActivationStore account = mainActivity.getAccount();
					final String licenseExpiresAt = deviceStatus.licenseExpiresAt;
					final String licenseNr = deviceStatus.licenseNr;
					final boolean licenseActive = deviceStatus.licenseActive;
					account.saveLicense(licenseExpiresAt, licenseNr, licenseActive);

					if(mainActivity.currentScreen == NavSection.SETTINGS)
					{
						mainActivity.refreshAndRestoreFocus();
					}
				}
				return;
			default:
				boolean isFailure2 = obj instanceof kotlin.Result.Failure;
				if(!isFailure2)
				{
					final MeResponse meResponse = (MeResponse)obj;
					mainActivity.getAccount().setActivationCode(meResponse.device.activationCode);

					if(mainActivity.currentScreen == NavSection.SETTINGS)
					{
						mainActivity.refreshAndRestoreFocus();
					}
				}
		}
	}

	public final MainActivity activity;
	public final int action;
	public final Object payload;

	/**
	 * Both constructors set the same three fields and differ only in argument order.
	 */
	public MainRunnable(final MainActivity mainActivity, final Object object, final int i)
	{
		this.action = i;
		this.activity = mainActivity;
		this.payload = object;
	}

	public MainRunnable(final Object object, final MainActivity mainActivity, final int i)
	{
		this.action = i;
		this.payload = object;
		this.activity = mainActivity;
	}
}
