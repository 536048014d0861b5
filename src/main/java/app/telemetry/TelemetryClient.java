package app.telemetry;

import app.task.z0_2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import m3.f_2;

import x2.q_2;
import x2.t_2;

import app.servicebind.g_2;
import app.servicebind.i_2;

public final class TelemetryClient extends w2.c_2 {
	public static final z0_2 FACTORY;

	static {
		// Runs once at class load, so every client shares the same FACTORY and its stub instance.
		g_2 mediaItemHandle = new g_2();
		TelemetryServiceStub target = new TelemetryServiceStub();
		FACTORY = new z0_2(target, mediaItemHandle);
	}

	public final f_2 enqueueRequest(i_2 value) {
		s0.d_2 adapter = new s0.d_2();
		v2.c_2[] buckets = { g3.c_2.a };
		adapter.h = new ProfileStore(0, value);
		k0.f_2 onSuccess = new k0.f_2();
		onSuccess.j = adapter;
		onSuccess.i = buckets;
		onSuccess.h = false;
		m3.b_2 task = new m3.b_2();
		x2.c_2 invoker = this.h;
		// Throws NullPointerException here if this.h is null, before any request is built or
		// posted.
		invoker.getClass();
		t_2 request = new t_2(onSuccess, task, this.g);
		Handler handler = invoker.t;
		q_2 action = new q_2(request, invoker.p.get(), this);
		// The action is sent as message 4 instead of running here. sendMessage returns at once, so
		// task.a goes back to the caller before the handler processes the action.
		Message message = handler.obtainMessage(4, action);
		handler.sendMessage(message);
		return task.a;
	}

	public TelemetryClient(Context context, z0_2 iBookmarkBuilder, w2.b_2 repository) {
		super(context, iBookmarkBuilder, repository);
	}
}
