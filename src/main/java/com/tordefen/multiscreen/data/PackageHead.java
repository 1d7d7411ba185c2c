/*
 * Serializable header shared by every multi-screen message: a command string, source and
 * destination addresses and a package id. Request classes extend it directly, while response
 * classes extend RspPackageHead, which adds result fields, and the subclasses here add their own
 * payload fields on top.
 */
package com.tordefen.multiscreen.data;

import java.io.Serializable;

public class PackageHead implements Serializable
{
	private static final long serialVersionUID = 1L;

    private String cmd = null;

    private String cmdSrcAdd = null;

    private String cmdDstAdd = null;

    private int pkgId = 0;

	public PackageHead()
    {
    }

	/**
	 * The third argument becomes the destination address despite its parameter name.
	 */
	public PackageHead(String cmd, String cmdSrcAdd, String cmdSrcDst,
			int pckSerialID)
	{
		super();
		this.cmd = cmd;
		this.cmdSrcAdd = cmdSrcAdd;
		this.cmdDstAdd = cmdSrcDst;
		this.pkgId = pckSerialID;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getCmdSrcAdd() {
		return cmdSrcAdd;
	}

	public void setCmdSrcAdd(String cmdSrcAdd) {
		this.cmdSrcAdd = cmdSrcAdd;
	}

	public String getCmdDstAdd() {
		return cmdDstAdd;
	}

	public void setCmdDstAdd(String cmdDstAdd) {
		this.cmdDstAdd = cmdDstAdd;
	}

	public int getPkgID()
    {
        return pkgId;
    }

    public void setPkgID(int pkgId)
    {
        this.pkgId = pkgId;
    }

	public String toString() {
		return "PackageHead [cmd=" + cmd + ", cmdSrcAdd=" + cmdSrcAdd
				+ ", cmdDstAdd=" + cmdDstAdd + ", pkgId=" + pkgId + "]";
	}
	
}
