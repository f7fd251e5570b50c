package app.brivetor;

import c3.i0_2;
import java.util.ArrayList;

public class ArcSegment extends y2.b_2
{
	private float startAngle, sweep;
	float vertices[];
	i2.p_2 region;
	i2.l_2 renderer;
	
	public enum Side { NONE, TOP, BOTTOM, LEFT, RIGHT }
	
	v2.n_2 bottomLeft;
	v2.n_2 bottomRight;
	v2.n_2 topLeft;
	v2.n_2 topRight;

	v2.n_2 center;
	v2.n_2 topMid;
	v2.n_2 midpoint;
	
	Side edge;
	
	public ArcSegment(i2.p_2 region, float startAngle, float sweep, i2.l_2 renderer)
	{
		this.startAngle = startAngle;
		this.sweep = sweep;
		this.region = region;
		this.renderer = renderer;
		
		m0(region.c(), region.b());
		
		// Local points span the region's width and height; center and midpoint hold the same
		// values.
		center = new v2.n_2(H()/2f, x()/2f);
		topMid = new v2.n_2(H()/2f, x());
		topLeft = new v2.n_2(0, x());
		bottomLeft = new v2.n_2(0, 0);
		bottomRight = new v2.n_2(H(), 0);
		topRight = new v2.n_2(H(), x());
		midpoint = new v2.n_2(H()/2f, x()/2f);
		
		updateVertices(0);
	}
	
	private v2.n_2 clipToBorder(v2.n_2 intersect)
	{
		v2.n_2 result = new v2.n_2();
		
		// The edges are tried in the order top, bottom, left, right, and edge records the first
		// one the ray from the center crosses.
		if(v2.g_2.a(topLeft, topRight, center, intersect, result))
		{
			edge = Side.TOP;
			return result;
		}
		else if(v2.g_2.a(bottomLeft, bottomRight, center, intersect, result))
		{
			edge = Side.BOTTOM;
			return result;
		}
		else if(v2.g_2.a(topLeft, bottomLeft, center, intersect, result))
		{
			edge = Side.LEFT;
			return result;
		}
		else if(v2.g_2.a(topRight, bottomRight, center, intersect, result))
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
		v2.c_2 triangler = new v2.c_2();
		i0_2 trianglerResult = triangler.c(vertices);
		i2.i_2 polyRegion = new i2.i_2(region, vertices, trianglerResult.f());
		i2.k_2 sprite = new i2.k_2(polyRegion);
		sprite.d(z(), A());
		sprite.e(I(), K());
		sprite.g(C());
		sprite.c(v());
		sprite.h(H(), x());

		renderer.L();
		sprite.a(renderer);

		renderer.end();

	}

	public float angleAt(float percent)
	{
		// percent runs from 0 to 100 across the sweep; 50 with start 90 and sweep 180 gives 180.
		return startAngle + percent * sweep / 100.0f;
	}
	
	public v2.n_2 pointAt(float percent)
	{
		v2.n_2 p = new v2.n_2();
		
		// The radius is half the larger side, so points can lie outside the shorter dimension.
		float vectorLen = H() > x() ? H() : x();
		float target = toRadians(startAngle) + toRadians(percent * sweep / 100.0f);
		
		p.y = center.y + (float)(Math.cos(target) * vectorLen/2f);
		p.x = center.x + (float)(Math.sin(target) * vectorLen/2f);
	
		return p;
	}
	
	public void updateVertices(float percent)
	{
		// Values above 100 are capped; negative values are not limited.
		if (percent > 100) percent = 100;
			
		float vectorLen = H() > x() ? H() : x();
		float target = toRadians(startAngle);

		// The ray is as long as the longer side, so it always reaches the border before being
		// clipped.
		float x = center.x + (float)(vectorLen * Math.sin(target));
		float y = center.y + (float)(vectorLen * Math.cos(target));
		
		v2.n_2 p = new v2.n_2(x, y);
		
		v2.n_2 endPoint = clipToBorder(p);
		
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

		p = new v2.n_2(x, y);
		endPoint = clipToBorder(p);
		
		// Corner points are added according to the edge where the sweep ends, so the polygon
		// follows the border.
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
			vertices = null;
			return;
		}
		
		vertices = new float[verts.size()];
		int i = 0;
		for(Float v : verts)
			vertices[i++] = v != null ? v : Float.NaN;
	}
	
	@Override
	public void q(i2.b_2 batch, float parentAlpha)
	{
	
		if(vertices == null) return;
	
		// The batch is ended so that the polygon renderer can draw with the same matrices, and it
		// is restarted afterwards.
		renderer.Q(batch.j());
		renderer.J(batch.q());

		batch.end();
		drawOutline();
		batch.L();
		
	}
}
