// Stand-in for WorldGuard: a named region with its owners and members.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.domains.DefaultDomain;

public abstract class ProtectedRegion {
	private final String id;
	private DefaultDomain owners = new DefaultDomain();
	private DefaultDomain members = new DefaultDomain();

	protected ProtectedRegion(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public DefaultDomain getOwners() {
		return owners;
	}

	public void setOwners(DefaultDomain owners) {
		this.owners = owners;
	}

	public DefaultDomain getMembers() {
		return members;
	}

	public void setMembers(DefaultDomain members) {
		this.members = members;
	}
}
