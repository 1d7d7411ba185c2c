/*
 * State response that adds the current play state and the time played so far, both as strings, to
 * the inherited header and result fields.
 */
package com.tordefen.multiscreen.data;

public class PlayerStateDataRsp extends RspPackageHead
{

	private static final long serialVersionUID = 1L;

	private String playState=null;

	private String playedTime=null ;

	public PlayerStateDataRsp()
    {
        
    }
	
    /**
     * Only the two state fields are set; header and result fields stay null or zero.
     */
    public PlayerStateDataRsp(String playState, String playedTime)
	{
		super();
		this.playState = playState;
		this.playedTime = playedTime;
	}

	public String getPlayState() {
		return playState;
	}

	public void setPlayState(String playState) {
		this.playState = playState;
	}

	public String getPlayedTime() {
		return playedTime;
	}

	public void setPlayedTime(String playedTime) {
		this.playedTime = playedTime;
	}
}
