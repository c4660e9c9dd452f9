/*
 * Wizard page for server activation, with seven fields bound to the point's host name, port, user,
 * masked password, bse, bshell and environment.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ConfigureConnectionErpLnPage extends AbstractConnectionPage {

	protected ConfigureConnectionErpLnPage() {
		super("ErpLnPage");
		setTitle("Configure Connection point server");
		setDescription("Configure the server that the Connection point activates.");
	}

	public void createControl(Composite parent) {
		final ConnectionPointProperties cpp = getConnectionPointProperties();
		Group grp = createGroup(parent, "Server");
		// The fields are picked by position elsewhere: the test treats field 1 as the port and
		// fields 0, 3 and 6 as host, password and environment, so this order matters.
		addText(grp, "&Host name:", SWT.NONE, cpp::getHostName, cpp::setHostName);
		addText(grp, "&Port:", SWT.NONE, cpp::getPort, cpp::setPort);
		addText(grp, "&User:", SWT.NONE, cpp::getUser, cpp::setUser);
		addText(grp, "Pass&word:", SWT.PASSWORD, cpp::getPassword, text -> cpp.setPassword(text, false));
		addText(grp, "&Bse:", SWT.NONE, cpp::getBse, cpp::setBse);
		addText(grp, "B&shell:", SWT.NONE, cpp::getBshell, cpp::setBshell);
		addText(grp, "&Environment:", SWT.NONE, cpp::getEnvironment, cpp::setEnvironment);
	}
}
