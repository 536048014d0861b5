package app.kotlin;

import app.ui2.TrustAllManager;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import kotlin.jvm.functions.Function0;

/**
 * Lambda group, picked by kind. Kinds 8 and 9 are the key functions of ArrayCueList.ORDERING: the
 * start time and the duration of a timed cue group (u1.a_2). Kind 19 is the initializer of InsecureTls.insecureSocketFactory: a
 * TLS socket factory that trusts every certificate (TrustAllManager), made on first use.
 */
public final class FunctionLambda implements Function0, com.google.common.base.Function {
    public final int kind;

    public FunctionLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 8:
                return ((u1.a_2) input).b;
            default:
                return ((u1.a_2) input).c;
        }
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default:
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
                    return context.getSocketFactory();
                } catch (Exception e) {
                    throw new IllegalStateException("No TLS context for insecure provider hosts", e);
                }
        }
    }
}
