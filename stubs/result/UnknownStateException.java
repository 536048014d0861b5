// Alias of kotlin.NoWhenBranchMatchedException, thrown after an exhaustive switch.
package result;

public final class UnknownStateException extends kotlin.NoWhenBranchMatchedException {
}
