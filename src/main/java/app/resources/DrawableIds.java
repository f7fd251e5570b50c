/*
 * Holds two fixed integer resource ids, one for an icon and one for a background.
 */
package app.resources;

public final class DrawableIds
{
	public static final int iconResId = 2131230913;
	public static final int backgroundResId = 2131231174;
}
