/*
 * Result holder: a value plus a flag telling whether the operation succeeded.
 */
package app.ui2;

public final class Payload {

public final boolean success;
public final Object value;

public Payload(Object value, boolean success) {
   super();
   this.success = success;
   this.value = value;
}
}
