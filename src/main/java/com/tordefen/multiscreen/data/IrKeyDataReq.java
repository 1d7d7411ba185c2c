package com.tordefen.multiscreen.data;

/**
 * IR key request; keyValue (the key element's value) is kept as a string, null by default.
 */
public class IrKeyDataReq extends PackageHead
{
	private static final long serialVersionUID = 1L;

	private String keyValue=null;

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
