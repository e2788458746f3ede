/*
 * Mutable holder for one storage volume's mount point, removable flag and label. Values are given
 * to the constructor, can be replaced later through the setters, and toString prints all three for
 * logging or debugging.
 */
package com.baidu.location.sdcard;

public class SDCardInfo {

	private String mountPoint;

	private boolean removable;

	private String label;
	
	/**
	 * Stores the arguments as given, with no null or format checks.
	 */
	public SDCardInfo(String mountPoint, boolean removable, String label) {
		this.mountPoint = mountPoint;
		this.removable = removable;
		this.label = label;
	}

	/**
	 * @param label
	 *            为要设置的
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param removable
	 *            为要设置的
	 */
	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	/**
	 * @return 返回 removable。
	 */
	public boolean isRemovable() {
		return removable;
	}

	/**
	 * @return 返回 mountPoint。
	 */
	public String getMountPoint() {
		return mountPoint;
	}

	/**
	 * @return 返回 label。
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param mountPoint
	 *            为要设置的
	 */
	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Builds, for example, label "ext", mountPoint "/mnt/sdcard", removable true into
		// "SDCardInfo [label=ext, mountPoint=/mnt/sdcard, isRemoveable=true]"; a null label or
		// mount point appears as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("SDCardInfo [label=");
		builder.append(label);
		builder.append(", mountPoint=");
		builder.append(mountPoint);
		builder.append(", isRemoveable=");
		builder.append(removable);
		builder.append("]");
		return builder.toString();
	}

}
