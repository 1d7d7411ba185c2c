/*
 * Adds the five fields of a discover request to PackageHead. Each is a nullable string with a
 * plain getter and setter, stored without checks or conversion.
 */
package com.tordefen.multiscreen.data;

/**
 * Device discover request (alive_req); the d element's id, name, ctrl, type and version are kept
 * as strings, null until set.
 */
public class DeviceDiscoverData extends PackageHead
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each setter stores its argument as given, so passing null returns a field to its unset
	 * state.
	 */
	private String deviceId=null;

	private String deviceName=null;

	private String ctrlAddess=null;

	private String deviceType=null;

	/**
	 * Kept as text, not parsed as a number.
	 */
	private String version=null;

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

	public String getCtrlAddess() {
		return ctrlAddess;
	}

	public void setCtrlAddess(String ctrlAddess) {
		this.ctrlAddess = ctrlAddess;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
