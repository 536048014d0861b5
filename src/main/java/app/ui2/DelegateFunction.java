/*
 * Function reference whose invoke selects its behaviour by n and casts the bound receiver to
 * match. Case 0 decides from a status key on the MainActivity receiver. Case 1 returns
 * EpgManager.getNowAndNext for a channel. Any other n returns HttpFetcher.looksLikePlaylist for a
 * url.
 */
package app.ui2;

import android.content.Context;

import com.evvirix.tv.MainActivity;

import kotlin.jvm.functions.Function1;
import store.LocalStore;

/**
 * Bound function references dispatched by index.
 */
public final class DelegateFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements Function1 {

public final int n;

public DelegateFunction(int arity, Object receiver, Class owner, String name, String signature, int n) {
   super(arity, receiver, owner, name, signature, 0);
   this.n = n;
}

  @Override
public final Object invoke(Object p1) {
   Object receiver = this.receiver;
   switch (this.n) {
      case 0: {
         String key = (String) p1;
         MainActivity activity = (MainActivity) receiver;
         StatusEntry entry = activity.findStatus(key);
         boolean result;
         // A missing status gives false and an expired or rejected one gives true. Any other kind
         // gives true only when LocalStore has nothing under the entry's key.
         if (entry == null) {
            result = false;
         } else {
            String kind = entry.kind;
            if (!kind.equals("expired") && !kind.equals("rejected")) {
               Context applicationContext = activity.getApplicationContext();
               result = !LocalStore.has(applicationContext, entry.key);
            } else {
               result = true;
            }
         }
         return result;
      }
      case 1: {
         Channel channel = (Channel) p1;
         ((EpgManager) receiver).getClass();
         return EpgManager.getNowAndNext(channel);
      }
      default: {
         String url = (String) p1;
         ((HttpFetcher) receiver).getClass();
         return HttpFetcher.looksLikePlaylist(url);
      }
   }

}
}
