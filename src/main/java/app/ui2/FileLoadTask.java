/*
 * Runnable that does one of two blocking update jobs for an UpdateCard and hands the result back
 * by posting to the owner's handler. Mode 0 fetches version info and posts a PostedTask carrying
 * it, or carrying null on failure. Any other mode downloads the APK for request and posts a
 * DispatchTask with the file, or a TaskRunner if anything throws.
 */
package app.ui2;

import android.os.Handler;

import app.actions.MultiAction;
import app.task.TaskRunner;
import app.tasks.DispatchTask;

import java.io.File;

public final class FileLoadTask implements Runnable {
    public final int mode;
    public final UpdateCard owner;
    public final AppUpdateInfo request;

    public FileLoadTask(UpdateCard owner, AppUpdateInfo request, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                UpdateCard owner = this.owner;
                Object result;
                try {
                    result = AppUpdater.fetchVersionInfo(owner.activity);
                } catch (Throwable t) {
                    // Turning the throwable into a Result failure lets the next line map every
                    // error to a null info instead of letting it escape run.
                    result = new kotlin.Result.Failure(t);
                }
                AppUpdateInfo info = (result instanceof kotlin.Result.Failure) ? null : (AppUpdateInfo) result;
                owner.handler.post(new app.tasks.PostedTask(owner, info, this.request, 18));
                break;
            }
            default: {
                UpdateCard owner2 = this.owner;
                Handler handler = owner2.handler;
                AppUpdateInfo req = this.request;
                try {
                    // The MultiAction built from owner2 is passed to downloadApk with code 11.
                    File apk = AppUpdater.downloadApk(owner2.activity, req, new MultiAction(11, owner2));
                    handler.post(new DispatchTask(owner2, apk, 26));
                } catch (Throwable t2) {
                    // Any throwable from the download, including one thrown by the MultiAction
                    // callback, ends up here and posts the failure task.
                    handler.post(new TaskRunner(26, owner2));
                }
                break;
            }
        }
    }
}
