package com.ixtavia.ble.db;

/**
 * A lamp's Bluetooth address filed under a group name.
 */
public class GroupDevice {
	private String address;
	private String groupName;

	public GroupDevice(String address, String groupName) {
		this.address = address;
		this.groupName = groupName;
	}

	public String getAddress() {
		return address;
	}

	public String getGroupName() {
		return groupName;
	}
}
