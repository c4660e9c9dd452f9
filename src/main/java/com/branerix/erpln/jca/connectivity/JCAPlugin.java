/*
 * Holds the running activator in a static field, set after super.start and cleared before
 * super.stop, so getDefault returns null before the plug-in starts and after it stops.
 */
package com.branerix.erpln.jca.connectivity;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the connectivity plug-in.
 */
public class JCAPlugin extends AbstractUIPlugin
{
	private static JCAPlugin m_plugin;

	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		m_plugin = this;
	}

	public void stop(BundleContext context) throws Exception
	{
		m_plugin = null;
		super.stop(context);
	}

	public static JCAPlugin getDefault()
	{
		return m_plugin;
	}
}
