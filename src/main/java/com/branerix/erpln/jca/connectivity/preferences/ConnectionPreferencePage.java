/*
 * Preference page with a table of connection points and a Configure... button. The table is filled
 * from a freshly built ConnectionPreferenceManager. The point at the selected row's index is
 * handed, together with that manager, to a ConfigureConnectionWizard shown in a modal dialog. Once
 * the dialog closes, the points are read again from the store and the table is refilled.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Lists the connection points and opens the wizard that configures one of them.
 */
public class ConnectionPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private IWorkbench m_workbench;
	private ConnectionPreferenceManager m_connectionPreferences;
	private Table m_table;

	public void init(IWorkbench workbench) {
		m_workbench = workbench;
		// No Restore Defaults or Apply buttons, since the wizard's Finish stores the points.
		noDefaultAndApplyButton();
	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		m_table = new Table(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		m_table.setHeaderVisible(true);
		m_table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		new TableColumn(m_table, SWT.NONE).setText("Name");
		new TableColumn(m_table, SWT.NONE).setText("Description");

		Button btnConfigure = new Button(composite, SWT.PUSH);
		btnConfigure.setText("&Configure...");
		btnConfigure.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnConfigure.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				configureConnectionPoint();
			}
		});
		showConnectionPoints();
		return composite;
	}

	private void showConnectionPoints() {
		// Read the points again, so that a cancelled wizard leaves no changes behind
		m_connectionPreferences = new ConnectionPreferenceManager();
		// Rows are added in list order, so a row index is also the point's index in the manager's
		// list.
		m_table.removeAll();
		for (ConnectionPointProperties cpp : m_connectionPreferences.getList()) {
			new TableItem(m_table, SWT.NONE).setText(new String[] { cpp.getName(), cpp.getDescription() });
		}
		// Columns are packed after filling, so each fits its longest text.
		for (TableColumn column : m_table.getColumns()) {
			column.pack();
		}
	}

	private void configureConnectionPoint() {
		int index = m_table.getSelectionIndex();
		// With no row selected, nothing opens.
		if (index < 0) {
			return;
		}
		ConfigureConnectionWizard wizard = new ConfigureConnectionWizard(m_connectionPreferences,
				m_connectionPreferences.getList().get(index));
		wizard.init(m_workbench, null);
		// open blocks until the dialog closes, so the reload below sees what Finish stored.
		new WizardDialog(getShell(), wizard).open();
		showConnectionPoints();
	}
}
