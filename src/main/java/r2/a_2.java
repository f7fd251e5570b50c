/*
 * Abstract subclass of b_2 that declares no members of its own.
 */
package r2;

import o2.b_2;

public abstract class a_2 extends b_2 {
}
