/*
 * Pairs a category name with an int count as an immutable value; equality needs both to match, and
 * the hash is the name's hash times 31 plus the count.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;

/**
 * A category name and the number of channels in it.
 */
public final class CategoryCount {
    public final String categoryName;
    public final int count;

    /**
     * A null name is rejected here, so equals and hashCode can use categoryName without a null
     * check.
     */
    public CategoryCount(String categoryName, int count) {
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
        this.categoryName = categoryName;
        this.count = count;
    }

    public final boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryCount)) {
            return false;
        }
        CategoryCount other = (CategoryCount) obj;
        return Intrinsics.areEqual(this.categoryName, other.categoryName) && this.count == other.count;
    }

    public final int hashCode() {
        return (this.categoryName.hashCode() * 31) + this.count;
    }

    public final java.lang.String toString() {
        return "CategoryCount(categoryName=" + this.categoryName + ", count=" + this.count + ")";
    }
}
