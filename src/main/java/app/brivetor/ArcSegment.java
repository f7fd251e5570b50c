/*
 * Draws a texture region cut to a pie-slice outline that grows out from the centre, as a fill
 * driven by a percentage. updateVertices builds the outline from startAngle, sweep and a percent,
 * and uses clipToBorder to find where rays from the centre leave the rectangle. draw passes the
 * outline to drawOutline, which renders it through the separate PolygonSpriteBatch.
 */
package app.brivetor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ShortArray;
import java.util.ArrayList;

public class ArcSegment extends Actor
{
	/**
	 * Angles are in degrees, measured clockwise from straight up, because points take x from sin
	 * and y from cos.
	 */
	private float startAngle, sweep;
	float vertices[];
	TextureRegion region;
	PolygonSpriteBatch renderer;
	
	public enum Side { NONE, TOP, BOTTOM, LEFT, RIGHT }
	
	Vector2 bottomLeft;
	Vector2 bottomRight;
	Vector2 topLeft;
	Vector2 topRight;

	Vector2 center;
	Vector2 topMid;
	Vector2 midpoint;
	
	/**
	 * Holds the side found by the last clipToBorder call, and updateVertices reads it right after
	 * clipping the end ray.
	 */
	Side edge;
	
	public ArcSegment(TextureRegion region, float startAngle, float sweep, PolygonSpriteBatch renderer)
	{
		this.startAngle = startAngle;
		this.sweep = sweep;
		this.region = region;
		this.renderer = renderer;
		
		setSize(region.getRegionWidth(), region.getRegionHeight());
		
		center = new Vector2(getWidth()/2f, getHeight()/2f);
		topMid = new Vector2(getWidth()/2f, getHeight());
		topLeft = new Vector2(0, getHeight());
		bottomLeft = new Vector2(0, 0);
		bottomRight = new Vector2(getWidth(), 0);
		topRight = new Vector2(getWidth(), getHeight());
		midpoint = new Vector2(getWidth()/2f, getHeight()/2f);
		
		updateVertices(0);
	}
	
	/**
	 * Tests the centre-to-point segment against the top, bottom, left and right edges in that
	 * order and returns the first crossing, so a ray through a corner counts as TOP; with no
	 * crossing it sets NONE and returns null.
	 */
	private Vector2 clipToBorder(Vector2 intersect)
	{
		Vector2 result = new Vector2();
		
		if(Intersector.intersectSegments(topLeft, topRight, center, intersect, result))
		{
			edge = Side.TOP;
			return result;
		}
		else if(Intersector.intersectSegments(bottomLeft, bottomRight, center, intersect, result))
		{
			edge = Side.BOTTOM;
			return result;
		}
		else if(Intersector.intersectSegments(topLeft, bottomLeft, center, intersect, result))
		{
			edge = Side.LEFT;
			return result;
		}
		else if(Intersector.intersectSegments(topRight, bottomRight, center, intersect, result))
		{
			edge = Side.RIGHT;
			return result;
		}
		else
		{
			edge = Side.NONE;
			return null;
		}
	}
	
	float toRadians(float a)
	{
		return (float)Math.toRadians(a);
	}
	
	//
	// Triangulates the current outline and draws it as a polygon sprite
	//
	public void drawOutline()
	{
		// The triangles, region and sprite are rebuilt from the current vertices on every call.
		EarClippingTriangulator triangler = new EarClippingTriangulator();
		ShortArray trianglerResult = triangler.computeTriangles(vertices);
		PolygonRegion polyRegion = new PolygonRegion(region, vertices, trianglerResult.toArray());
		PolygonSprite sprite = new PolygonSprite(polyRegion);
		sprite.setOrigin(getOriginX(), getOriginY());
		sprite.setPosition(getX(), getY());
		sprite.setRotation(getRotation());
		sprite.setColor(getColor());
		sprite.setSize(getWidth(), getHeight());

		renderer.begin();
		sprite.draw(renderer);

		renderer.end();

	}

	public float angleAt(float percent)
	{
		return startAngle + percent * sweep / 100.0f;
	}
	
	public Vector2 pointAt(float percent)
	{
		Vector2 p = new Vector2();
		
		// The point lies on a circle whose radius is half the longer side and is not clipped to
		// the border.
		float vectorLen = getWidth() > getHeight() ? getWidth() : getHeight();
		float target = toRadians(startAngle) + toRadians(percent * sweep / 100.0f);
		
		p.y = center.y + (float)(Math.cos(target) * vectorLen/2f);
		p.x = center.x + (float)(Math.sin(target) * vectorLen/2f);
	
		return p;
	}
	
	/**
	 * Only values above 100 are clamped. Example: a 100x100 region with start 0, sweep 360 and
	 * percent 25 sends the start ray to (50,150), clipped to (50,100) on TOP. The end ray goes to
	 * (150,50), clipped to (100,50) on RIGHT, so the outline is center, (50,100), (0,100),
	 * (100,100), (100,50).
	 */
	public void updateVertices(float percent)
	{
		if (percent > 100) percent = 100;
			
		// The longer side is always longer than half the diagonal, so for any nonzero size the ray
		// reaches past the border.
		float vectorLen = getWidth() > getHeight() ? getWidth() : getHeight();
		float target = toRadians(startAngle);

		float x = center.x + (float)(vectorLen * Math.sin(target));
		float y = center.y + (float)(vectorLen * Math.cos(target));
		
		Vector2 p = new Vector2(x, y);
		
		Vector2 endPoint = clipToBorder(p);
		
		ArrayList<Float> verts = new ArrayList<Float>();
		
		// add the center point
		verts.add(center.x);
		verts.add(center.y);
		
		// add the start point
		verts.add(endPoint.x);
		verts.add(endPoint.y);

		target = target + toRadians(percent * sweep / 100.0f);
		x = center.x + (float)(vectorLen * Math.sin(target));
		y = center.y + (float)(vectorLen * Math.cos(target));

		p = new Vector2(x, y);
		endPoint = clipToBorder(p);
		
		if(edge == Side.TOP)
		{
			verts.add(topLeft.x);
			verts.add(topLeft.y);
			
			verts.add(endPoint.x);
			verts.add(endPoint.y);
		}
		else if(edge == Side.LEFT)
		{
			verts.add(endPoint.x);
			verts.add(endPoint.y);
		}
		else if(edge == Side.RIGHT)
		{
			verts.add(topLeft.x);
			verts.add(topLeft.y);

			verts.add(topRight.x);
			verts.add(topRight.y);
			
			verts.add(endPoint.x);
			verts.add(endPoint.y);
		}
		else
		{
			// An end edge of BOTTOM or NONE leaves no outline, and draw then skips the actor.
			vertices = null;
			return;
		}
		
		vertices = new float[verts.size()];
		int i = 0;
		for(Float v : verts)
			vertices[i++] = v != null ? v : Float.NaN;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
	
		if(vertices == null) return;
	
		// The polygon batch takes the stage batch's matrices so the outline lands in the same
		// place, and the stage batch is ended before drawing and restarted after.
		renderer.setProjectionMatrix(batch.getProjectionMatrix());
		renderer.setTransformMatrix(batch.getTransformMatrix());

		batch.end();
		drawOutline();
		batch.begin();
		
	}
}
