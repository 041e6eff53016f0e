package com.bralador.pqbos.library;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A path of points for an ObjectAnimator with PathEvaluator.
 */
public class AnimatorPath
{
	private ArrayList<PathPoint> m_arPoints = new ArrayList<PathPoint>();

	// The first point; a path is moved to once, before its lines.
	public void moveTo(int nX, int nY)
	{
		m_arPoints.add(new PathPoint(nX, nY));
	}

	public void lineTo(int nX, int nY)
	{
		m_arPoints.add(new PathPoint(nX, nY));
	}

	public Collection<PathPoint> getPoints()
	{
		return m_arPoints;
	}
}
