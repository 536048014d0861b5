package app.ui2;

import app.remote.DeviceApi;
import app.tasks.DispatchTask;

import com.evvirix.tv.MainActivity;

/**
 * Makes one DeviceApi call chosen by action and posts the outcome to mainActivity.mainHandler.
 */
public final class BackgroundTask3 implements Runnable
{
	@Override
	public final void run()
	{
		final int i = this.action;
		final DeviceApi deviceApi = this.service;
		final MainActivity mainActivity = this.activity;
		final ScreenRefreshTask mainTask;
		final MainRunnable mainRunnable;
		final DispatchTask dispatchTask;
		Object licenseStatus;
		Object playlists;
		Object account;
		switch(i)
		{
			case 0:
				final int i2 = MainActivity.INITIAL_INDEX;
				// A throwable is wrapped in Result.Failure rather than rethrown, so the posted runnable
				// always runs and can skip the wrapped value.
				try
				{
					licenseStatus = deviceApi.getLicenseStatus();
				}
				catch(final Throwable licenseStatus2)
				{
					licenseStatus = new kotlin.Result.Failure(licenseStatus2);
				}

				// MainRunnable action 2 applies license status; the account result below uses
				// action 3.
				mainRunnable = new MainRunnable(licenseStatus, mainActivity, 2);
				mainActivity.mainHandler.post(mainRunnable);
				return;
			case 1:
				try
				{
					playlists = deviceApi.getPlaylists();
				}
				catch(final Throwable playlists2)
				{
					playlists = new kotlin.Result.Failure(playlists2);
				}

				// Playlists go to DispatchTask with code 17, wrapped the same way on failure.
				dispatchTask = new DispatchTask(playlists, mainActivity, 17);
				mainActivity.mainHandler.post(dispatchTask);
				return;
			case 2:
				try
				{
					account = deviceApi.getAccount();
				}
				catch(final Throwable account2)
				{
					account = new kotlin.Result.Failure(account2);
				}

				mainRunnable = new MainRunnable(account, mainActivity, 3);
				mainActivity.mainHandler.post(mainRunnable);
				return;
			default:
				// requireAuthToken is inside the try, so a missing token also skips the request. Any
				// failure is swallowed, and ScreenRefreshTask 9 is posted either way.
				try
				{
					deviceApi.requireAuthToken();
					DeviceApi.request$default(deviceApi, "POST", "/devices/me/unpair", null, true, null, 48);
				}
				catch(final Throwable _ignored)
				{
				}
				mainTask = new ScreenRefreshTask(mainActivity, 9);
				mainActivity.mainHandler.post(mainTask);
		}
	}

	public final MainActivity activity;
	public final DeviceApi service;
	public final int action;

	public BackgroundTask3(final MainActivity mainActivity, final DeviceApi deviceApi, final int i)
	{
		this.action = i;
		this.activity = mainActivity;
		this.service = deviceApi;
	}

}
