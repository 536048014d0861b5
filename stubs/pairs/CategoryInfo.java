// Alias of kotlin.Pair (see app.core.CategoryInfo).
package pairs;

public final class CategoryInfo extends app.core.CategoryInfo {
    public CategoryInfo(Object first, Object second) {
        super(first, second);
    }
}
