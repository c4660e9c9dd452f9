/*
 * Base wizard page that builds a two-column group of labelled text fields bound to the wizard's
 * shared connection point. Each field writes every edit straight into the point through its
 * setter. Each time the page becomes visible, every field is reloaded from the point's getter, so
 * values changed on another page show up here. Subclasses call createGroup and then addText for
 * each field, from createControl.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractConnectionPage extends WizardPage {

	// Fill each field in from the connection point when the page is shown
	private final List<Runnable> m_fieldUpdates = new ArrayList<Runnable>();

	protected AbstractConnectionPage(String pageName) {
		super(pageName);
	}

	/**
	 * Every page of the wizard must be a WizardPage, or the cast fails.
	 */
	public void setAllPagesComplete(IWizardPage page) {
		for (IWizardPage wizardPage : page.getWizard().getPages()) {
			((WizardPage)wizardPage).setPageComplete(true);
		}
	}

	/**
	 * The whole text must be one to three digits: "007" passes, "12a" and "1234" fail. On success
	 * the error message is left as it is, and a null company throws.
	 */
	protected boolean isValidCompany(String company) {
		if (company.matches("[0-9]{1,3}")) {
			return true;
		}
		setErrorMessage("The company must be a number of at most three digits.");
		return false;
	}

	/**
	 * Creates the group that is the control of the page.
	 */
	protected Group createGroup(Composite parent, String text) {
		Group grp = new Group(parent, SWT.NONE);
		grp.setText(text);
		grp.setLayout(new GridLayout(2, false));
		setControl(grp);
		return grp;
	}

	/**
	 * Adds a labelled field that shows a value of the connection point and writes it back.
	 */
	protected void addText(Composite composite, String label, int style, final Supplier<String> value,
			final Consumer<String> listener) {
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText(label);
		final Text txt = new Text(composite, SWT.SINGLE | SWT.BORDER | style);
		txt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Setting the text during a refresh also fires this listener, which writes the same value
		// back through the setter.
		txt.addModifyListener(e -> listener.accept(txt.getText()));
		m_fieldUpdates.add(() -> txt.setText(value.get()));
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			for (Runnable update : m_fieldUpdates) {
				update.run();
			}
		}
		super.setVisible(visible);
	}

	protected ConnectionPointProperties getConnectionPointProperties() {
		return ((ConfigureConnectionWizard)getWizard()).getConnectionPointProperties();
	}
}
