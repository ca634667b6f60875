package fr.norroto.library;

import fr.norroto.library.utils.PropertiesUtil;

/**
 * Setting
 * 
 *         Load Settings for each Application
 * 
 */
public class Setting extends PropertiesUtil {

	/**
	 * Constructeur Setting
	 */
	private Setting() 
	{
		// Loaded once, when the holder initialises on the first getInstance call.
		load("SETTING");
	}

	/**
	 * Singleton holder, static nested classes => lazy holder
	 */
	private static class SettingHolder
	{
	static private final Setting instance = new Setting();
	}

	/**
	 * @return Setting
	 */
	public static Setting getInstance()
	{
		return( SettingHolder.instance );
	}
}
