/*
 * Holds a single integer resource identifier as a public constant.
 */
package app.resources2;

public final class ResourceIds
{
	// идентификатор ресурса
	public static final int resourceId = 2130903798;
}
