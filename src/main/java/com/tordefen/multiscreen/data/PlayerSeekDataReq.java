/*
 * Seek request that adds a target seek time, held as a string, to the common header.
 */
package com.tordefen.multiscreen.data;


public class PlayerSeekDataReq extends PackageHead
{
	private static final long serialVersionUID = 1L;

    private String seekTime=null;

	public PlayerSeekDataReq()
    {
        
    }
	
	/**
	 * Header fields keep their defaults (null strings, id 0) and must be set separately.
	 */
	public PlayerSeekDataReq(String seekTime)
	{
		super();
		this.seekTime = seekTime;
	}

	public String getSeekTime() {
		return seekTime;
	}

	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}
}
