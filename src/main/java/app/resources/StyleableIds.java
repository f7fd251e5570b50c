/*
 * Holds fixed integer arrays of attribute ids, plus index constants whose values fit those arrays'
 * lengths.
 */
package app.resources;

public final class StyleableIds
{
	/**
	 * The indices 0 to 2 match the three entries of sizeAttrs, and the indices 0 and 1 below match
	 * the two entries of sizeFlagAttrs.
	 */
	public static final int sizeAttrsFirst = 0;
	public static final int sizeAttrsSecond = 1;
	public static final int sizeAttrsThird = 2;
	public static final int sizeFlagAttrsFirst = 0;
	public static final int sizeFlagAttrsSecond = 1;

	/**
	 * Each array here is only declared and filled with constants; no shown code reads these values
	 * or changes them.
	 */
	public static final int[] frameAttrs = { 16843173, 16843551, 2130903083 };
	public static final int[] layoutAttrs = { 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903463 };
	public static final int[] marginAttrs = { 16843173, 16844052 };
	public static final int[] sizeAttrs = { 16842755, 16842960, 16842961 };
	public static final int[] sizeFlagAttrs = { 16842755, 16842961 };
	public static final int[] textAttrs = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903455, 2130903464, 2130903465, 2130903466, 2130904034 };
	public static final int[] viewAttrs = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
}
