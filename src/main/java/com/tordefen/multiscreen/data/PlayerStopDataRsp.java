/*
 * Stop response that adds the time played, as a string, to the inherited header and result fields.
 */
package com.tordefen.multiscreen.data;

public class PlayerStopDataRsp extends RspPackageHead
{
	private static final long serialVersionUID = 1L;
    
    private String playedTime=null;

    public PlayerStopDataRsp()
    {
        
    }
	
    public PlayerStopDataRsp(String playedTime)
	{
		super();
		this.playedTime = playedTime;
	}

	public String getPlayedTime() {
		return playedTime;
	}

	public void setPlayedTime(String playedTime) {
		this.playedTime = playedTime;
	}
}
