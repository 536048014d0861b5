/*
 * Holds a batch of loaded items and whether more items remain to be fetched.
 */
package app.ui2;

import java.util.List;

public final class ItemBatch {
    public final List items;
    public final boolean hasMore;

    public ItemBatch(List items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }
}
