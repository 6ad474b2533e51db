// Stand-in for WorldEdit: a column of blocks, at the nearest whole x and z.
package com.sk89q.worldedit;

public class BlockVector2D {
	private final int x;
	private final int z;

	public BlockVector2D(double x, double z) {
		this.x = (int) Math.round(x);
		this.z = (int) Math.round(z);
	}

	public int getBlockX() {
		return x;
	}

	public int getBlockZ() {
		return z;
	}
}
