/*
 * Runs a wizard that edits one existing connection point kept in a ConnectionPreferenceManager's
 * list. Four pages are added; after the first, getNextPage asks that page which page to show, and
 * performFinish writes the edited properties back to the preferences at the point's index in the
 * manager's list. The first page reads and edits the ConnectionPointProperties passed to the
 * constructor, which it gets through getConnectionPointProperties.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class ConfigureConnectionWizard extends Wizard implements INewWizard {
	private ConfigureConnectionPage m_configConnectionPage;
	private ConfigureConnectionErpLnPage m_configConnectionErpLnPage;
	private ConfigureConnectionBwPage m_configConnectionBwPage;
	private ConfigureConnectionSocketInPage m_configConnectionSocketInPage;
	private ConnectionPointProperties m_connectionPointProperties;
	private ConnectionPreferenceManager m_connectionPreferences;
	
    static Logger LOG = Logger.getLogger(ConfigureConnectionWizard.class);

    public ConfigureConnectionWizard(ConnectionPreferenceManager cp, ConnectionPointProperties cpp){
        super();
        m_connectionPreferences = cp;
        m_connectionPointProperties = cpp;
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle("Configure Connection point");
	}


	public void addPages() {
    	m_configConnectionPage = new ConfigureConnectionPage();
        addPage(m_configConnectionPage);
        m_configConnectionErpLnPage = new ConfigureConnectionErpLnPage();
        addPage(m_configConnectionErpLnPage);
        m_configConnectionBwPage = new ConfigureConnectionBwPage();
        addPage(m_configConnectionBwPage);
        m_configConnectionSocketInPage = new ConfigureConnectionSocketInPage();
        addPage(m_configConnectionSocketInPage);
	}

	/**
	 * Ignores the page argument and uses the container's current page; from the first page it
	 * routes by the name from getActivationType, and from any other page getPage(null) matches no
	 * page name, so there is no next page.
	 */
	public IWizardPage getNextPage(IWizardPage page) {

		IWizardPage lCurrentPage = this.getContainer().getCurrentPage();

		if (lCurrentPage instanceof ConfigureConnectionPage) {
			
			return super.getPage(m_configConnectionPage.getActivationType());
		}

		return super.getPage(null);
	}

	public boolean performFinish() {
        // Clear the shared connection when sharing is switched off
		if(!m_configConnectionPage.isShared()){
			m_connectionPointProperties.setSharedWith("");
		}
		
		// Update the connection
		int index	= m_connectionPreferences.getList().indexOf(m_connectionPointProperties);
		if (index >=0) {
			m_connectionPointProperties.setState ( ConnectionPointProperties.PREFERENCE_STATE_VALID );
	    	m_connectionPointProperties.storeAsPreference(index);
		} else {
			// We can not update the connection with the specified settings.
			LOG.error("Unable to update connection " + m_connectionPointProperties.getName());
		}
		
		// Returns true after the logged failure as well, so the wizard closes either way.
		return true;
	}

	public ConnectionPointProperties getConnectionPointProperties() {
		return m_connectionPointProperties;
	}

	public void setConnectionPointProperties(
			ConnectionPointProperties pointProperties) {
		m_connectionPointProperties = pointProperties;
	}

}
