/*
 * Base for every response message: the common header plus a result code and a tip text, both
 * strings, which the response subclasses inherit.
 */
package com.tordefen.multiscreen.data;

import java.io.Serializable;

public class RspPackageHead extends PackageHead implements Serializable
{
	private static final long serialVersionUID = 1L;
    private String cmdRsp=null;
    private String cmdRspTip=null;

    public String getCmdRsp() {
		return cmdRsp;
	}

	public void setCmdRsp(String cmdRsp) {
		this.cmdRsp = cmdRsp;
	}

	public String getCmdRspTip() {
		return cmdRspTip;
	}

	public void setCmdRspTip(String cmdRspTip) {
		this.cmdRspTip = cmdRspTip;
	}

	/**
	 * Appends the result fields directly after the header text, with no separator between the two
	 * bracketed parts.
	 */
	public String toString()
    {
        return super.toString() + "RspPackageHead [cmdRsp=" + cmdRsp
                + ", cmdRspTip=" + cmdRspTip + "]";
    }

}
