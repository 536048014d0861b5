// Alias of core-ktx's androidx.core.view.TreeIterator (internal; short name app.ui.DescendantIterator) as
// ViewGroup.descendants uses it: walks depth-first from the root iterator, yielding each view and then the
// views inside it when it is a ViewGroup.
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.views.ViewGroupChildren;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class DescendantIterator implements Iterator<View> {
    private final ArrayList<Iterator<View>> stack = new ArrayList<>();
    private Iterator<View> iterator;

    public DescendantIterator(Iterator<View> rootIterator) {
        this.iterator = rootIterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public View next() {
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        View item = iterator.next();
        Iterator<View> childIterator = item instanceof ViewGroup ? new ViewGroupChildren(2, (ViewGroup) item) : null;
        if (childIterator != null && childIterator.hasNext()) {
            stack.add(iterator);
            iterator = childIterator;
        } else {
            while (!iterator.hasNext() && !stack.isEmpty()) {
                iterator = stack.remove(stack.size() - 1);
            }
        }
        return item;
    }
}
