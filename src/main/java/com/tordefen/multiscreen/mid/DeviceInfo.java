/*
 * Stores one device's id, name, type, control address and version as plain strings that are null
 * until set and kept exactly as given, with no parsing or checks. toString prints every field, so
 * an unset one appears as the text "null".
 */
package com.tordefen.multiscreen.mid;

/**
 * A device on the network: id, name, type (IMultiScreen's phone, pad, pc or stb), control address
 * and version.
 */
public class DeviceInfo {

	private String deviceId = null;
	private String deviceName = null;
	private String deviceType = null;
	private String ctrlAddess = null;
	private String version = null;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getCtrlAddess() {
		return ctrlAddess;
	}

	public void setCtrlAddess(String ctrlAddess) {
		this.ctrlAddess = ctrlAddess;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "DeviceInfo [deviceId=" + deviceId + ", deviceName=" + deviceName
				+ ", deviceType=" + deviceType + ", ctrlAddess=" + ctrlAddess
				+ ", version=" + version + "]";
	}

}
