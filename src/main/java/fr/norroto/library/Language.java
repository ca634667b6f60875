package fr.norroto.library;

import fr.norroto.library.utils.PropertiesUtil;

/**
 * Language
 * 
 *         EN : Default Language
 * 
 */
public class Language extends PropertiesUtil {

	/**
	 * Constructeur Language
	 */
	private Language() {
		// utilisation Singleton
	}


	/**
	 * Singleton holder, static nested classes => lazy holder
	 */
	private static class LanguageHolder
	{
	/**
	 * Built on the first getInstance call. JVM class initialisation makes it happen once.
	 */
	static private final Language instance = new Language();
	}

	/**
	 * @return Language
	 */
	public static Language getInstance()
	{
		return( LanguageHolder.instance );
	}


	/**
	 * Override PropertiesUtil.load
	 * 
	 *        If the language can't be loaded, falls back to EN
	 */
	@Override
	public boolean load(String name) {
		boolean result = super.load(name);

		if (result == false) // Can't find, get mother langue
		{
			// The result then reflects the EN load. It is false only if both loads fail.
			result = super.load("EN");
		}

		return (result);
	}
}
