/*
 * Represents a ray as an origin point plus a direction, copying both vectors into the ray's own
 * fields. The two-argument constructor scales the direction to unit length, while the no-argument
 * one leaves both at zero. Equality and hashing compare both vectors by value.
 */
package app.geometry;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

public class Ray implements Serializable {
	static Vector3 tmpVector = new Vector3();
	public final Vector3 origin = new Vector3();
	public final Vector3 direction = new Vector3();

	public Ray() {
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || o.getClass() != this.getClass())
			return false;
		Ray r = (Ray) o;
		return (this.direction.equals(r.direction) && this.origin.equals(r.origin));
	}

	@Override
	public int hashCode() {
		final int prime = 73;
		int result = 1;
		result = prime * result + direction.hashCode();
		result = prime * result + origin.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "ray [" + origin + ":" + direction + "]";
	}

	public Ray(Vector3 origin, Vector3 direction) {
		this.origin.set(origin);
		// nor() rescales to unit length, so a direction of (0, 3, 4) is stored as (0, 0.6, 0.8).
		this.direction.set(direction).nor();
	}

}
