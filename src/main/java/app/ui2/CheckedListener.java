/*
 * Writes each multi-choice dialog toggle into the caller's boolean array at the clicked index; an
 * index past the array's end throws.
 */
package app.ui2;

import android.content.DialogInterface;

public final class CheckedListener implements DialogInterface.OnMultiChoiceClickListener {

public final boolean[] checked;

public CheckedListener(boolean[] checked) {
   super();
   this.checked = checked;
}

  @Override
public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
   this.checked[which] = isChecked;
}
}
