/*
 * A contract for objects that expose a name through getName.
 */
package app.protocol;

public interface Named {
    public String getName();
}
