/*
 * Wizard page for configuration-file activation, with three fields bound to the point's
 * configuration file, user and password; the password is masked and handed to setPassword with
 * false, as for typed plain text.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ConfigureConnectionBwPage extends AbstractConnectionPage {

	protected ConfigureConnectionBwPage() {
		super("BwPage");
		setTitle("Configure Connection point configuration file");
		setDescription("Configure the configuration file that the Connection point activates.");
	}

	public void createControl(Composite parent) {
		final ConnectionPointProperties cpp = getConnectionPointProperties();
		Group grp = createGroup(parent, "Configuration file");
		addText(grp, "&Configuration file:", SWT.NONE, cpp::getConfigFile, cpp::setConfigFile);
		addText(grp, "&User:", SWT.NONE, cpp::getUser, cpp::setUser);
		addText(grp, "Pass&word:", SWT.PASSWORD, cpp::getPassword, text -> cpp.setPassword(text, false));
	}
}
