// Alias of kotlin.collections.ArrayDeque (short name e4.h_2): addLast, isEmpty, removeFirst hand on
// to a real ArrayDeque.
package e4;

public final class h_2 {
    private final kotlin.collections.ArrayDeque<Object> deque = new kotlin.collections.ArrayDeque<>();

    public void addLast(Object element) {
        this.deque.addLast(element);
    }

    public boolean isEmpty() {
        return this.deque.isEmpty();
    }

    public Object removeFirst() {
        return this.deque.removeFirst();
    }
}
