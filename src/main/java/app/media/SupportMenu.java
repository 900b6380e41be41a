/*
 * Marker interface extending Menu, restricted to use inside its own library group.
 */
package app.media;

import android.support.annotation.RestrictTo;
import android.view.Menu;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SupportMenu extends Menu {
}
