package com.tordefen.multiscreen.dataparse;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a command id, the c attribute of the h element, to the parser that builds its packet.
 */
public class PullParseInterpreter {
	/**xml parse  container*/
	private static Map<String,PkgXMLPullParse> pkgParseContainer = new HashMap<String,PkgXMLPullParse>();
	
	/**
	 * assign xml parse by command id
	 * @param cmdId : command id string
	 * @param pkgParse : protocol xml parse
	 */
	public static  void assignParseByCmd(String cmdId,PkgXMLPullParse pkgParse)
	{
		// A second assignment for the same id replaces the first.
		pkgParseContainer.put(cmdId, pkgParse);
	}
	
	/**
	 * lookup pull parse by command id 
	 * @param cmdId cmd id 
	 * @return  Pull Parse assigned to the command id
	 * @throws IllegalArgumentException if cmd id not exist in parse context
	 */
	public static PkgXMLPullParse lookupParseByCmd(String cmdId) throws IllegalArgumentException
	{
		// Before initParseContext has run, every lookup fails.
		PkgXMLPullParse parseInstance = pkgParseContainer.get(cmdId);
		if(parseInstance == null)
		{
			// Thrown without a message for any id that has no assigned parser.
			throw new IllegalArgumentException();	
		}
		return  parseInstance;
	}
	
	/**
	 * Fills the shared static map. Each key must equal the c value its parser checks, or that
	 * parser returns null.
	 */
	public void initParseContext()
	{
		//request commands
		assignParseByCmd("alive_req", new DeviceDiscoverXMLPullParse());
		assignParseByCmd("air_play_start_push_req", new PlayerPushReqXMLPullParse());
		assignParseByCmd("air_play_start_pull_req", new PlayerPullReqXMLPullParse());
		assignParseByCmd("air_play_play_req", new PlayerPlayReqXMLPullParse());
		assignParseByCmd("air_play_pause_req", new PlayerPauseReqXMLPullParse());
		assignParseByCmd("air_play_stop_req", new PlayerStopReqXMLPullParse());
		assignParseByCmd("air_play_seek_req", new PlayerSeekReqXMLPullParse());
		assignParseByCmd("air_play_get_state_req", new PlayerStateReqXMLPullParse());
		//response commands
		assignParseByCmd("air_play_start_push_rsp", new PlayerPushRspXMLPullParse());
		assignParseByCmd("air_play_start_pull_rsp", new PlayerPullRspXMLPullParse());		
		assignParseByCmd("air_play_play_rsp", new PlayerPlayRspXMLPullParse());
		assignParseByCmd("air_play_pause_rsp", new PlayerPauseRspXMLPullParse());
		assignParseByCmd("air_play_stop_rsp", new PlayerStopRspXMLPullParse());
		assignParseByCmd("air_play_seek_rsp", new PlayerSeekRspXMLPullParse());
		assignParseByCmd("air_play_get_state_rsp", new PlayerStateRspXMLPullParse());
	}
}
