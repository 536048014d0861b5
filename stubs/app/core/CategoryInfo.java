// Alias of kotlin.Pair (the d4.c_2 pair) under the names its callers read: first/id = first,
// second/label = second.
package app.core;

public class CategoryInfo extends d4.c_2 {
    public final Object first;
    public final Object second;
    public final Object id;
    public final Object label;

    public CategoryInfo(Object first, Object second) {
        super(first, second);
        this.first = first;
        this.second = second;
        this.id = first;
        this.label = second;
    }
}
