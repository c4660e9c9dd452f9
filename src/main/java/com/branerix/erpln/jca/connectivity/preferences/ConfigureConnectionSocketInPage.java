/*
 * Wizard page for incoming-socket activation, with two fields bound to the point's local port and
 * timer delay.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ConfigureConnectionSocketInPage extends AbstractConnectionPage {

	protected ConfigureConnectionSocketInPage() {
		super("SocketInPage");
		setTitle("Configure Connection point socket");
		setDescription("Configure the socket on which the Connection point is activated.");
	}

	public void createControl(Composite parent) {
		final ConnectionPointProperties cpp = getConnectionPointProperties();
		Group grp = createGroup(parent, "Incoming socket");
		// Both values are kept as text; nothing on this page checks that they are numbers.
		addText(grp, "&Local port:", SWT.NONE, cpp::getLocalPort, cpp::setLocalPort);
		addText(grp, "&Timer delay:", SWT.NONE, cpp::getTimerDelay, cpp::setTimerDelay);
	}
}
