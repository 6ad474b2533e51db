// Stand-in for WorldGuard: a region whose outline is a polygon, from minY to maxY.
package com.sk89q.worldguard.protection.regions;

import java.util.List;

import com.sk89q.worldedit.BlockVector2D;

public class ProtectedPolygonalRegion extends ProtectedRegion {
	private final List<BlockVector2D> points;
	private final int minY;
	private final int maxY;

	public ProtectedPolygonalRegion(String id, List<BlockVector2D> points, int minY, int maxY) {
		super(id);
		this.points = points;
		this.minY = minY;
		this.maxY = maxY;
	}

	public List<BlockVector2D> getPoints() {
		return points;
	}

	public int getMinY() {
		return minY;
	}

	public int getMaxY() {
		return maxY;
	}
}
