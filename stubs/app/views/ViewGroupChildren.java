// Stand-in for an R8 lambda group of core-ktx code (short name app.views.ViewGroupChildren): kind 2 is
// ViewGroup.children's iterator (androidx.core.view.ViewGroupKt.iterator), the views directly inside the
// group, in order.
package app.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;

import java.util.Iterator;

public final class ViewGroupChildren implements Iterator<View> {
    public final int kind;
    public final ViewGroup group;
    private final Iterator<View> children;

    public ViewGroupChildren(int kind, ViewGroup group) {
        this.kind = kind;
        this.group = group;
        this.children = ViewGroupKt.iterator(group);
    }

    @Override
    public boolean hasNext() {
        return children.hasNext();
    }

    @Override
    public View next() {
        return children.next();
    }

    @Override
    public void remove() {
        children.remove();
    }
}
