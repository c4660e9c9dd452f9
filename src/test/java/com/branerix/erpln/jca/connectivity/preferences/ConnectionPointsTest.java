/*
 * Drives the connection-point preference code inside a running workbench. Each test starts from
 * cleared preferences, writes points with storeAsPreference, and opens the wizard or the
 * preference page without blocking. Widgets are found by type and position in the control tree, so
 * the assertions depend on the order in which the pages create their widgets. Stored results are
 * checked through a new ConnectionPreferenceManager, which reads the store again.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branerix.erpln.jca.connectivity.JCAPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs inside the workbench: the connection points in the preference store, the wizard and the preference page.
 */
public class ConnectionPointsTest {

	/**
	 * The description of the Rexec activation type, which is the text the activation combo shows.
	 */
	private static final String REXEC = "Remote execution (rexec)";

	/**
	 * Set by openWizard and closed after each test.
	 */
	private TestWizardDialog m_dialog;

	/** A wizard dialog whose buttons the test presses. */
	private static class TestWizardDialog extends WizardDialog {
		TestWizardDialog(ConfigureConnectionWizard wizard) {
			super(workbenchShell(), wizard);
			// Lets open return at once, so the test keeps driving the dialog on the UI thread.
			setBlockOnOpen(false);
		}

		void press(int buttonId) {
			// Takes the same path as a click, so Next, Back and Finish run the wizard's own
			// handling.
			buttonPressed(buttonId);
		}

		boolean isEnabled(int buttonId) {
			return getButton(buttonId).isEnabled();
		}
	}

	@BeforeEach
	public void clearPreferences() {
		Preferences prefs = JCAPlugin.getDefault().getPluginPreferences();
		for (String key : prefs.propertyNames()) {
			// Dropping every key leaves no Name0, so a new manager starts with an empty list.
			prefs.setToDefault(key);
		}
	}

	@AfterEach
	public void closeDialog() {
		if (m_dialog != null) {
			m_dialog.close();
		}
	}

	private static Shell workbenchShell() {
		// Needs at least one open workbench window.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}

	/**
	 * Writes a minimal point at the given index; its description is "Point " plus the name, which
	 * the tests look for.
	 */
	private static ConnectionPointProperties store(int index, String name, String activationType, String sharedWith) {
		ConnectionPointProperties cpp = new ConnectionPointProperties();
		cpp.setName(name);
		cpp.setDescription("Point " + name);
		cpp.setActivationType(activationType);
		cpp.setSharedWith(sharedWith);
		cpp.setState(ConnectionPointProperties.PREFERENCE_STATE_INIT);
		cpp.storeAsPreference(index);
		return cpp;
	}

	private static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Pre-order walk: a control comes before its children, and children follow getChildren
		// order, which sets the indexes the tests use.
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite)control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	private AbstractConnectionPage openWizard(ConnectionPreferenceManager manager, int index) {
		ConfigureConnectionWizard wizard = new ConfigureConnectionWizard(manager, manager.getList().get(index));
		wizard.init(PlatformUI.getWorkbench(), null);
		m_dialog = new TestWizardDialog(wizard);
		m_dialog.open();
		// Right after open, the current page is the wizard's first page.
		return (AbstractConnectionPage)m_dialog.getCurrentPage();
	}

	private static void select(Combo combo, String text) {
		// indexOf gives -1 for an unknown text, which select ignores. A programmatic select sends
		// no Selection event, so one is sent by hand.
		combo.select(combo.indexOf(text));
		combo.notifyListeners(SWT.Selection, null);
	}

	private String nextPageName(Control firstPage, String activationDescription) {
		// Combo 1 is the activation type; combo 0 is the sharing choice.
		select(find(firstPage, Combo.class).get(1), activationDescription);
		m_dialog.press(IDialogConstants.NEXT_ID);
		String name = m_dialog.getCurrentPage().getName();
		// Going back leaves the first page current for the next call.
		m_dialog.press(IDialogConstants.BACK_ID);
		return name;
	}

	@Test
	public void wizardStoresTheConfiguredPointAtItsIndex() {
		store(0, "P0", "None", "");
		store(1, "P1", "None", "");
		// Two points let the test check that only index 1 is rewritten.
		Control firstPage = openWizard(new ConnectionPreferenceManager(), 1).getControl();

		List<Label> labels = find(firstPage, Label.class);
		// Labels 1 and 3 hold the point's name and description.
		assertEquals("P1", labels.get(1).getText());
		assertEquals("Point P1", labels.get(3).getText());
		assertEquals("BwPage", nextPageName(firstPage, "Configuration file"));
		assertEquals("SocketInPage", nextPageName(firstPage, "Incoming socket"));

		select(find(firstPage, Combo.class).get(1), REXEC);
		m_dialog.press(IDialogConstants.NEXT_ID);
		assertEquals("ErpLnPage", m_dialog.getCurrentPage().getName());
		// Fields by position on the server page: 0 host, 1 port, 3 password, 6 environment.
		List<Text> fields = find(m_dialog.getCurrentPage().getControl(), Text.class);
		assertEquals("512", fields.get(1).getText());
		fields.get(0).setText("host1");
		fields.get(3).setText("secret");
		fields.get(6).setText("env1");
		m_dialog.press(IDialogConstants.FINISH_ID);

		// A new manager reads the store again, so these checks see what Finish wrote.
		List<ConnectionPointProperties> points = new ConnectionPreferenceManager().getList();
		ConnectionPointProperties point = points.get(1);
		assertEquals(ConnectionPointProperties.PREFERENCE_STATE_VALID, point.getState());
		assertEquals("Rexec", point.getActivationType());
		assertEquals("512", point.getPort());
		assertEquals("host1", point.getHostName());
		assertEquals("secret", point.getPassword());
		assertEquals("env1", point.getEnvironment());
		// Point 0 keeps its INIT state, so Finish wrote only the configured index.
		assertEquals(ConnectionPointProperties.PREFERENCE_STATE_INIT, points.get(0).getState());
	}

	@Test
	public void unknownActivationTypeFallsBackToTheFirstAllowedOne() {
		// The point has no activation type set, only the allowed list Bw and SocketIn.
		ConnectionPointProperties cpp = new ConnectionPointProperties();
		cpp.setName("P0");
		cpp.setAllowedActivationTypes(new ArrayList<String>(Arrays.asList("Bw", "SocketIn")));
		cpp.storeAsPreference(0);
		ConnectionPreferenceManager manager = new ConnectionPreferenceManager();
		Combo activation = find(openWizard(manager, 0).getControl(), Combo.class).get(1);

		assertEquals("Configuration file", activation.getText());
		// The manager's own point changed, because the wizard works on the object taken from
		// getList.
		assertEquals("Bw", manager.getList().get(0).getActivationType());
	}

	@Test
	public void sharingOffersFreePointsAndChecksTheCompany() {
		// Point 0 starts shared with P1; the other three points are the candidates the sharing
		// combo filters.
		ConnectionPointProperties shared = new ConnectionPointProperties();
		shared.setName("P0");
		shared.setSharedWith("P1");
		shared.setActivationType("Rexec");
		shared.setAllowedActivationTypes(new ArrayList<String>(Arrays.asList("Rexec", "Bw")));
		shared.storeAsPreference(0);
		store(1, "P1", "Rexec", "");
		store(2, "P2", "Bw", "P1");
		store(3, "P3", "SocketIn", "");
		AbstractConnectionPage page = openWizard(new ConnectionPreferenceManager(), 0);
		Control firstPage = page.getControl();

		assertArrayEquals(new String[] { "P1" }, find(firstPage, Combo.class).get(0).getItems());
		assertFalse(m_dialog.isEnabled(IDialogConstants.NEXT_ID));
		Text company = find(firstPage, Text.class).get(0);
		// "12a" fails the digit rule and "1234" exceeds three digits; both must set an error and
		// block Finish.
		for (String invalid : new String[] { "12a", "1234" }) {
			company.setText(invalid);
			assertNotNull(page.getErrorMessage());
			assertFalse(m_dialog.isEnabled(IDialogConstants.FINISH_ID));
		}
		company.setText("123");
		assertNull(page.getErrorMessage());
		assertTrue(m_dialog.isEnabled(IDialogConstants.FINISH_ID));

		// Button 0 is the sharing toggle; clearing it and sending Selection turns sharing off.
		Button share = find(firstPage, Button.class).get(0);
		share.setSelection(false);
		share.notifyListeners(SWT.Selection, null);
		assertTrue(m_dialog.isEnabled(IDialogConstants.NEXT_ID));
		m_dialog.press(IDialogConstants.FINISH_ID);

		ConnectionPointProperties point = new ConnectionPreferenceManager().getList().get(0);
		assertEquals("", point.getSharedWith());
		assertEquals("123", point.getCompany());
	}

	@Test
	public void storedPointIsReadBackWithItsPassword() throws Exception {
		ConnectionPointProperties cpp = new ConnectionPointProperties();
		cpp.setName("P0");
		cpp.setHostName("host1");
		cpp.setPassword("secret", false);
		cpp.setLocalPort("7000");
		cpp.setMaxReferences("5");
		cpp.setAllowedActivationTypes(new ArrayList<String>(Arrays.asList("Bw", "SocketIn")));
		cpp.setStatic(true);
		cpp.storeAsPreference(0);
		List<ConnectionPointProperties> points = new ConnectionPreferenceManager().getList();
		assertEquals(1, points.size());

		ConnectionPointProperties point = points.get(0);
		assertEquals("host1", point.getHostName());
		assertEquals("secret", point.getPassword());
		// Reflection reads the value the point keeps, which must differ from the plain text and
		// equal the stored Password0 value.
		Field password = ConnectionPointProperties.class.getDeclaredField("password");
		password.setAccessible(true);
		assertNotEquals("secret", password.get(point));
		Preferences prefs = JCAPlugin.getDefault().getPluginPreferences();
		assertEquals(password.get(point), prefs.getString("Password0"));
		// Writing the plain text over Password0 takes the manager's fallback path, and the
		// password still reads back.
		prefs.setValue("Password0", "secret");
		assertEquals("secret", new ConnectionPreferenceManager().getList().get(0).getPassword());
		assertEquals("7000", point.getLocalPort());
		assertEquals("5", point.getMaxReferences());
		// MaxConnections was never set, so this is the point's starting value carried through the
		// store.
		assertEquals("1", point.getMaxConnections());
		assertEquals(Arrays.asList("Bw", "SocketIn"), point.getAllowedActivationTypes());
		assertTrue(point.isStatic());
		assertFalse(point.isFixedCompany());
	}

	@Test
	public void preferencePageListsThePointsAndConfiguresTheSelectedOne() {
		store(0, "P0", "None", "");
		store(1, "P1", "None", "");
		// Id of the page as registered; the same id also limits the dialog to this one page.
		String id = "com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferencePage";
		PreferenceDialog preferences = PreferencesUtil.createPreferenceDialogOn(workbenchShell(), id, new String[] { id }, null);
		// Non-blocking, so the test can inspect the page after open.
		preferences.setBlockOnOpen(false);
		preferences.open();
		try {
			Control page = ((ConnectionPreferencePage)preferences.getSelectedPage()).getControl();
			Table table = find(page, Table.class).get(0);
			assertEquals(2, table.getItemCount());
			assertEquals("Point P1", table.getItem(1).getText(1));

			// Runs in the event loop of the wizard dialog that Configure... opens
			final String[] configured = new String[1];
			// Closing the dialog here lets its open return, so the click below can complete.
			Display.getCurrent().asyncExec(() -> {
				for (Shell shell : Display.getCurrent().getShells()) {
					// JFace keeps the dialog as its shell's data, which identifies the wizard
					// shell.
					if (shell.getData() instanceof WizardDialog) {
						WizardDialog wizardDialog = (WizardDialog)shell.getData();
						configured[0] = shell.getText() + ": " + ((ConfigureConnectionWizard)wizardDialog.getCurrentPage()
								.getWizard()).getConnectionPointProperties().getName();
						wizardDialog.close();
					}
				}
			});
			// Row 1 is P1, since rows follow the stored order.
			table.select(1);
			find(page, Button.class).get(0).notifyListeners(SWT.Selection, null);
			while (Display.getCurrent().readAndDispatch()) {
				// leaves no check behind for the next test when no wizard opened
			}
			assertEquals("Configure Connection point: P1", configured[0]);
		} finally {
			// Closed in finally, so a failed assertion leaves no dialog behind for later tests.
			preferences.close();
		}
	}
}
