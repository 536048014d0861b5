// Alias of kotlin.jvm.internal.Ref.ObjectRef (short name d4.a_2): the captured mutable variable,
// i = element.
package d4;

public final class a_2 {
    public Object i;
}
