/*
 * Runs one update-card action chosen by n. Cases 0 and 2 save the offered latestCode as dismissed
 * and hide the optional prompt. Case 1 does the same and then starts the update, and any other n
 * only starts the update. invoke returns Unit so the object can serve as a Kotlin no-argument
 * function.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DeferredAction implements Function0 {

public final int n;
public final UpdateCard target;
public final AppUpdateInfo item;

public DeferredAction(UpdateCard target, AppUpdateInfo item, int n) {
   this.n = n;
   this.target = target;
   this.item = item;
}

  @Override
public final Object invoke() {
   switch (this.n) {
      case 0: {
         int latestCode = this.item.latestCode;
         UpdateCard card = this.target;
         card.saveDismissedCode(latestCode);
         card.hideOptional();
         break;
      }
      case 1: {
         AppUpdateInfo info = this.item;
         int latestCode = info.latestCode;
         UpdateCard card = this.target;
         card.saveDismissedCode(latestCode);
         card.hideOptional();
         card.startUpdate(info);
         break;
      }
      case 2: {
         int latestCode = this.item.latestCode;
         UpdateCard card = this.target;
         card.saveDismissedCode(latestCode);
         card.hideOptional();
         break;
      }
      default:
         this.target.startUpdate(this.item);
         break;
   }

   return Unit.INSTANCE;
}
}
