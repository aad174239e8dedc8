/*
 * Abstract Drawable subtype adding no members; subclasses supply all drawing behaviour.
 */
package a.s.a.a;

import android.graphics.drawable.Drawable;

abstract class a_2 extends Drawable {
}
