package app.ui2;

import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evvirix.tv.LibVlcFallbackActivity;

import app.kotlin.Intrinsics;

/**
 * Posts a task to the surface once it has been created.
 */
public final class SurfaceCreatedCallback implements SurfaceHolder.Callback {

/**
 * For kind 0 the host is a LibVlcFallbackActivity; for any other kind the host is the SurfaceView
 * itself.
 */
public final int kind;
public final KeyEvent.Callback host;
public final Runnable task;

public SurfaceCreatedCallback(KeyEvent.Callback host, Runnable task, int kind) {
   this.kind = kind;
   this.host = host;
   this.task = task;
}

  @Override
public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   // Size changes and destruction trigger no work for any kind.
   switch (this.kind) {
      default:
         Intrinsics.e(holder, "holder");
         return;
   }

}

  @Override
public final void surfaceCreated(SurfaceHolder holder) {
   switch (this.kind) {
      case 0: {
         Intrinsics.e(holder, "holder");
         // The callback removes itself so the task is posted only once, even if the surface is
         // created again.
         holder.removeCallback(this);
         View surfaceView = ((LibVlcFallbackActivity) this.host).surfaceView;
         if (surfaceView == null)
            { Intrinsics.g("surfaceView"); throw null; }
          // surfaceView is set later than this callback may run
         surfaceView.post(this.task);
         return;
      }
      default: {
         Intrinsics.e(holder, "holder");
         // post runs the task on the view's UI thread once the current message finishes.
         holder.removeCallback(this);
         ((SurfaceView) this.host).post(this.task);
         return;
      }
   }

}

  @Override
public final void surfaceDestroyed(SurfaceHolder holder) {
   switch (this.kind) {
      default:
         Intrinsics.e(holder, "holder");
         return;
   }

}
}
