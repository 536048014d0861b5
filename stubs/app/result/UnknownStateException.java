// Alias of kotlin.NoWhenBranchMatchedException, thrown after an exhaustive switch.
package app.result;

public final class UnknownStateException extends d4.b_2 {
}
