/*
 * Loads the connection points from the plug-in preferences when constructed, reading keys made of
 * a property name plus the point's index, such as "Name0" or "Port1". Points are read from index 0
 * upward until the first index without a Name key, so a gap hides every later point. A missing key
 * keeps whatever value the object already holds. getList hands out the internal list, so edits
 * made to its points are seen by every holder of this manager.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import com.branerix.erpln.jca.connectivity.JCAPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Preferences;

/**
 * The connection points kept in the plug-in's preference store, at index 0, 1, 2, ...
 * as {@link ConnectionPointProperties#storeAsPreference(int)} writes them.
 */
public class ConnectionPreferenceManager
{
	/**
	 * Needs the plug-in started; getDefault returns null otherwise and construction throws.
	 */
	private final Preferences m_preferences = JCAPlugin.getDefault().getPluginPreferences();
	private final List<ConnectionPointProperties> m_list = new ArrayList<ConnectionPointProperties>();

	public ConnectionPreferenceManager()
	{
		for (int i = 0; m_preferences.contains("Name" + i); i++)
		{
			ConnectionPointProperties cpp = new ConnectionPointProperties();
			cpp.setName(getString("Name", i, cpp.getName()));
			cpp.setDescription(getString("Description", i, cpp.getDescription()));
			cpp.setSharedWith(getString("SharedWith", i, cpp.getSharedWith()));
			cpp.setCompany(getString("Company", i, cpp.getCompany()));
			cpp.setActivationType(getString("ActivationType", i, cpp.getActivationType()));
			cpp.setHostName(getString("HostName", i, cpp.getHostName()));
			cpp.setPort(getString("Port", i, cpp.getPort()));
			cpp.setUser(getString("User", i, cpp.getUser()));
			// Read with an empty default rather than the object's value, then first taken as
			// already encrypted.
			String password = getString("Password", i, "");
			cpp.setPassword(password, true);
			// getPassword is called only to test whether the stored text can be turned back, since
			// PasswordEncryption reports failure as IllegalArgumentException.
			try
			{
				cpp.getPassword();
			}
			catch (IllegalArgumentException e)
			{
				// kept in plain text by an earlier version of the store
				cpp.setPassword(password, false);
			}
			cpp.setBse(getString("Bse", i, cpp.getBse()));
			cpp.setBshell(getString("Bshell", i, cpp.getBshell()));
			cpp.setEnvironment(getString("Environment", i, cpp.getEnvironment()));
			cpp.setTraceBackend(getString("TraceBackend", i, cpp.getTraceBackend()));
			cpp.setConfigFile(getString("ConfigurationFile", i, cpp.getConfigFile()));
			cpp.setLocalPort(getString("LocalPort", i, cpp.getLocalPort()));
			cpp.setState(getString("State", i, cpp.getState()));
			cpp.setTimerDelay(getString("TimerDelay", i, cpp.getTimerDelay()));
			cpp.setMaxConnections(getString("MaxConnections", i, cpp.getMaxConnections()));
			cpp.setMaxReferences(getString("MaxReferences", i, cpp.getMaxReferences()));
			cpp.setIsBaanIV(getString("IsBaanIV", i, cpp.getIsBaanIV()));
			cpp.setConfigFileClassId(getString("ConfigClassId", i, cpp.getConfigFileClassId()));

			// Each allowed type is a boolean key of item name plus index, such as "Bw2". A missing
			// key reads as false, so a point with no such keys gets an empty list.
			List<String> allowed = new ArrayList<String>();
			for (ActivationType.ActivationTypeEnum at : ActivationType.ActivationTypeEnum.values())
			{
				if (m_preferences.getBoolean(at.getItemName() + i))
				{
					allowed.add(at.getItemName());
				}
			}
			cpp.setAllowedActivationTypes(allowed);
			cpp.setStatic(m_preferences.getBoolean("IsStatic" + i));
			cpp.setFixedCompany(m_preferences.getBoolean("IsFixedCompany" + i));
			m_list.add(cpp);
		}
	}

	/**
	 * @return the stored value of the key at this index, or the current value when none is stored
	 */
	private String getString(String key, int index, String current)
	{
		return m_preferences.contains(key + index) ? m_preferences.getString(key + index) : current;
	}

	public List<ConnectionPointProperties> getList()
	{
		return m_list;
	}
}
