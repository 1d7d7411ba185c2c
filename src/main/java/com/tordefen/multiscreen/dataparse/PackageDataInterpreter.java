package com.tordefen.multiscreen.dataparse;

import com.tordefen.multiscreen.data.PackageHead;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief The class used to interpreter xml stream to a command packages head
 * @ingroup multiscreen_dataparse
 *
 * @attention It has a packages parse container, when get a packages, the corresponding
 * parse which can parse this packages must be added to the container 
 */
public class PackageDataInterpreter {
	/**
	 * There is one map per process, keyed by command. Every lookup returns the same stored
	 * PackageHead instance, so all callers share it.
	 */
	private static Map<String, PackageHead> pkgParseContainer = new HashMap<String, PackageHead>();
	
	/**
	 * @brief add the parse to parse the commands
	 * 
	 * @attention none
	 * 
	 * @param cmd [in] the command which can be parse
	 * @param pkgType [in] the package head type
	 * 
	 * @return none
	 * 
	 * @exception none
	 */
	public static void assigPackageDataByCmd(String cmd, PackageHead pkgType) {
		// Registering a command a second time replaces the earlier entry.
		pkgParseContainer.put(cmd, pkgType);
	}
	
	/**
	 * @brief look up parse by the command
	 * 
	 * @attention none
	 * 
	 * @param cmd [in] the command which want to look up
	 * 
	 * @return PackageHead the package request head
	 * 
	 * @exception IllegalArgumentException
	 * If the cmd not found in the parse contain, this exception will be throw, 
	 * you may forget to add command to the container, be sure that add this functional command
	 */
	public static PackageHead lookupPackageDataByCmd(String cmd) throws IllegalArgumentException {
		PackageHead pkgType = pkgParseContainer.get(cmd);
		if (null == pkgType) {
			// This is thrown without a message when the command was never registered. Each command
			// must be registered before packages for it are looked up.
			throw new IllegalArgumentException();
		} else {
			return pkgType;
		}
	}
}
