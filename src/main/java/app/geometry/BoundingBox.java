package app.geometry;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

/**
 * Axis-aligned box. cen and dim are caches, refreshed only by set and updateCenterDimensions.
 */
public class BoundingBox implements Serializable {
	private static final Vector3 tmpVector = new Vector3();
	/** The minimum and maximum corner of the bounding box **/
	public final Vector3 min = new Vector3();
	public final Vector3 max = new Vector3();

	private final Vector3 cen = new Vector3();
	private final Vector3 dim = new Vector3();

	/**
	 * Constructs a new bounding box with zero dimensions
	 */
	public BoundingBox() {
		clear();
	}

	/**
	 * Sets the minimum and maximum corner to zero.
	 * 
	 * @return This bounding box for the chaining of methods.
	 */
	public BoundingBox clear() {
		return set(min.set(0f, 0f, 0f), max.set(0f, 0f, 0f));
	}

	/**
	 * Extends the bounding box by the given vector.
	 * 
	 * @return This bounding box for the chaining of methods.
	 */
	public BoundingBox extend(final Vector3 vector) {
		// After clear the box still contains the origin. Call invalidate first for an empty start,
		// so the first extend takes the vector's own values. Example: [0,0,0]-[1,1,1] extended by
		// (2,-1,0) gives [0,-1,0]-[2,1,1].
		return set(min.set(min(min.x, vector.x), min(min.y, vector.y), min(min.z, vector.z)), max.set(Math.max(max.x,
				vector.x), Math.max(max.y, vector.y), Math.max(max.z, vector.z)));
	}

	/** @return The given vector, set to the center. **/
	public Vector3 getCenter(final Vector3 out) {
		// Returns the cached center. It goes stale if min or max are changed directly without
		// calling updateCenterDimensions.
		return out.set(cen);
	}

	/** @return The given vector, set to the dimensions. **/
	public Vector3 getDimensions(final Vector3 out) {
		return out.set(dim);
	}

	/**
	 * Sets the minimum vector to positive infinity, the maximum vector to negative infinity and the center and the
	 * dimensions of the bounding box to 0 values.
	 * 
	 * @return This bounding box for the chaining of methods.
	 */
	public BoundingBox invalidate() {
		min.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		max.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
		// Center and dimensions are zeroed directly rather than computed from the infinite
		// corners.
		cen.set(0, 0, 0);
		dim.set(0, 0, 0);
		return this;
	}

	public BoundingBox set(final Vector3 minimum, final Vector3 maximum) {
		// Orders each axis, so the corners may come in any order. (3,0,5) and (1,2,4) give min
		// (1,0,4) and max (3,2,5).
		min.set((minimum.x < maximum.x ? minimum.x : maximum.x),
				(minimum.y < maximum.y ? minimum.y : maximum.y),
				(minimum.z < maximum.z ? minimum.z : maximum.z));
		max.set((minimum.x > maximum.x ? minimum.x : maximum.x),
				(minimum.y > maximum.y ? minimum.y : maximum.y),
				(minimum.z > maximum.z ? minimum.z : maximum.z));
		updateCenterDimensions();
		return this;
	}

	public void updateCenterDimensions() {
		cen.set(min).add(max).scl(0.5f);
		dim.set(max).sub(min);
	}

	/**
	 * @return String with debug data in the format [minimum|maximum]
	 */
	@Override
	public String toString() {
		return "[" + min + "|" + max + "]";
	}


	static final float min(final float a, final float b) {
		return a > b ? b : a;
	}
}
