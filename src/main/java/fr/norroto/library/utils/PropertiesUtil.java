/*
 * Reads a bundled default properties file and an optional override from the classpath under
 * /properties/. Lookups check the override table first and fall back to the defaults, so an
 * override key hides the default one.
 */
package fr.norroto.library.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	
	private Properties m_DefaultProperties;
	private Properties m_Properties;
	
	public PropertiesUtil() {}
	
	/**
	 * Each call replaces both tables. The result is false only when the default file is absent or
	 * fails to read; a missing or failing override file is ignored and load still returns true.
	 */
	public boolean load(final String fileName) {
		m_DefaultProperties = new Properties();
		m_Properties = new Properties();
		
		// For fileName "app", this reads "/properties/DEFAULT_app.properties", then
		// "/properties/app.properties".
		try (InputStream inputStream = PropertiesUtil.class.getResourceAsStream("/properties/DEFAULT_" + fileName + ".properties")) {
			if (inputStream == null) return false;
	    	m_DefaultProperties.load(inputStream);
	    } catch (FileNotFoundException e) {
	    	return false;
	    } catch (IOException e) {
	    	return false;
	    }
		
		try (InputStream inputStream = PropertiesUtil.class.getResourceAsStream("/properties/" + fileName + ".properties")) {
			if (inputStream != null) m_Properties.load(inputStream);
    	} catch (FileNotFoundException e) {
    	} catch (IOException e) {
    	}
		
		return true;
	}
	
	/**
	 * Before load, both tables are null and every key gives false.
	 */
	public boolean contains(final String key) {
		boolean hasKey = false;
    	if (m_Properties != null) {
    		hasKey = m_Properties.containsKey(key) || (m_DefaultProperties != null && m_DefaultProperties.containsKey(key));
    	} else {
    		if (m_DefaultProperties != null) {
    			hasKey = m_DefaultProperties.containsKey(key);
    		}
    	}
    	return hasKey;
	}
	
	public String getString(final String key) {
		String value = null;
    	if (m_Properties != null && m_Properties.containsKey(key)) {
    		value = m_Properties.getProperty(key);
    	} else if (m_DefaultProperties != null && m_DefaultProperties.containsKey(key)) {
    		value = m_DefaultProperties.getProperty(key);
    	}
    	// A missing key yields "" rather than null, so use contains to tell an absent key from an
    	// empty value.
    	return value != null ? value : "";
	}
	
	public int getInteger(final String key) {
		String value = null;
    	if (m_Properties != null && m_Properties.containsKey(key)) {
    		value = m_Properties.getProperty(key);
    	} else if (m_DefaultProperties != null && m_DefaultProperties.containsKey(key)) {
    		value = m_DefaultProperties.getProperty(key);
    	}
    	// A missing key gives 0; a non-numeric value throws NumberFormatException.
    	return value != null ? Integer.parseInt(value) : 0;
	}
}
