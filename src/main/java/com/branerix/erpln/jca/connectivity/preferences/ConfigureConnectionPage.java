/*
 * Builds the first page of the connection point wizard, where the user sees a point's name and
 * description, chooses whether it shares another point's connection, enters a company and picks an
 * activation type. createControl builds three groups of widgets, then takes the wizard's
 * ConnectionPointProperties and fills the widgets from it, so the widgets must exist and the
 * properties be set before setDefaultValues runs. Listeners write each edit straight back into
 * that same properties object, and m_shared mirrors the share checkbox for the wizard's finish
 * step. getActivationType turns the current choices into the name of the page the wizard shows
 * next.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ConfigureConnectionPage extends AbstractConnectionPage {

	/**
	 * connectionName and connectionDescription are read-only labels filled once from the
	 * properties in setDefaultValues; this page offers no way to edit them.
	 */
	private Label connectionName;
	private Label connectionDescription;
	private Button chkShareConnection;
	private Combo cmbSharedConnection;
	private Combo cmbActivationType;
	private Text txtCompany;

	/**
	 * The same instance the wizard holds, fetched in createControl; every listener writes into it,
	 * so changes reach the wizard without a separate copy step.
	 */
	private ConnectionPointProperties m_ConnectionPointProperties;

	/**
	 * Mirrors the share checkbox; it is set in setDefaultValues and on each checkbox click, and
	 * the wizard's performFinish reads it through isShared to decide whether sharedWith is
	 * cleared.
	 */
	private boolean m_shared;

	protected ConfigureConnectionPage() {
		// "configureConnection" is the name that Wizard.getPage matches against when pages are
		// looked up by name.
		super("configureConnection");
        setTitle("Configure Connection point");
        setDescription("Configure the general Connection point properties.");    
	}
	
	public void createControl(Composite parent) {

		// Create basic container
	    Composite composite = new Composite(parent, SWT.NONE);

	    // Create layout of the container
	    GridLayout compositeLayout = new GridLayout(); 
	    compositeLayout.numColumns = 1;
	    compositeLayout.makeColumnsEqualWidth = true;
	    composite.setLayout(compositeLayout);
	    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
	    composite.setLayoutData(gd);
	    // The groups are added top to bottom in this order, and each one creates the widget fields
	    // that setDefaultValues below dereferences.
	    addConnectionPointGroup(composite);
	    addConnectionSharingGroup(composite);
	    addConnectionActivationGroup(composite);
	    
	    // Must run before setDefaultValues, because that method reads these properties and because
	    // txtCompany.setText there fires the modify listener, which writes into them.
	    m_ConnectionPointProperties = ((ConfigureConnectionWizard)getWizard()).getConnectionPointProperties();
	    setDefaultValues();
	    PlatformUI.getWorkbench().getHelpSystem().setHelp( composite, "com.branerix.erpln.jca.connectivity.help.ConfigureConnectionPage" );
	    setControl(composite);
	}

	private void addConnectionPointGroup(Composite composite) {
	    // create a new group inside our container and GridLayout it
		Group grp = new Group(composite, SWT.NONE);
		grp.setText("Connection point");
		final GridLayout groupTaskLayout = new GridLayout();
		// Two columns so each label sits to the left of its widget; rows fill in the order the add
		// methods run.
		groupTaskLayout.numColumns = 2;
		grp.setLayout(groupTaskLayout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		grp.setLayoutData(gd);
        
	    addConnectionName(grp);
	    addConnectionDescription(grp);
	}
	
	private void addConnectionSharingGroup(Composite composite) {
	    // create a new group inside our container and GridLayout it
		Group grp = new Group(composite, SWT.NONE);
		grp.setText("Connection sharing");
		final GridLayout groupTaskLayout = new GridLayout();
		groupTaskLayout.numColumns = 2;
		grp.setLayout(groupTaskLayout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		grp.setLayoutData(gd);
        
	    addShareConnection(grp);
	    addSharedConnectionPoint(grp);
	    addCompany(grp);
	}

	private void addConnectionActivationGroup(Composite composite) {
		// create a new group inside our container and GridLayout it
		Group grp = new Group(composite, SWT.NONE);
		grp.setText("Activation");
		final GridLayout groupTaskLayout = new GridLayout();
		groupTaskLayout.numColumns = 2;
		grp.setLayout(groupTaskLayout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		grp.setLayoutData(gd);
	    
		addActivationType(grp);
	}
		
    private void addConnectionName(Composite composite){
        Label lbl = new Label(composite, SWT.NONE);
        lbl.setText("Name:");
        connectionName = new Label(composite, SWT.SINGLE | SWT.BORDER);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        connectionName.setLayoutData(gd);
    }

    private void addConnectionDescription(Composite composite){
        Label lbl = new Label(composite, SWT.NONE);
        lbl.setText("Description:");
        connectionDescription = new Label(composite, SWT.SINGLE | SWT.BORDER);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        connectionDescription.setLayoutData(gd);
    }
    
    private void addShareConnection(Composite composite){
        chkShareConnection = new Button(composite, SWT.CHECK);
        chkShareConnection.setText("&Share connection");
        chkShareConnection.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Enabling follows the checkbox: when shared, the shared-point combo is active,
                // the company field is active only if the properties do not fix the company, and
                // the activation type combo is disabled.
                m_shared = chkShareConnection.getSelection();

                cmbSharedConnection.setEnabled(m_shared);
				txtCompany.setEnabled(m_shared && !m_ConnectionPointProperties.isFixedCompany());
				
                cmbActivationType.setEnabled(!m_shared);
    			// Marks the page complete on every click without calling validatePage, so a
    			// company entered earlier is not rechecked here.
    			setPageComplete(true);
            }
        });
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Spans both columns so the checkbox gets a row of its own with no label beside it.
        gd.horizontalSpan = 2;
        chkShareConnection.setLayoutData(gd);
    }

    private void addSharedConnectionPoint(Composite composite){
        Label lbl = new Label(composite, SWT.NONE);
        lbl.setText("Shared Connectionpoint");
        cmbSharedConnection = new Combo(composite,SWT.READ_ONLY);
        cmbSharedConnection.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Stores the displayed item, which setSharedConnectionPoints fills with point
                // names, as the name this point shares with.
                m_ConnectionPointProperties.setSharedWith(cmbSharedConnection.getText());

    			setPageComplete(validatePage());
            }
        });

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        cmbSharedConnection.setLayoutData(gd);
    }

	private void addCompany(Composite composite) {
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText("&Company:");
		txtCompany = new Text(composite, SWT.SINGLE | SWT.BORDER);
		txtCompany.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Runs on every keystroke and also once when setDefaultValues sets the initial
				// text; the value is stored before validatePage decides whether the page is
				// complete.
				m_ConnectionPointProperties.setCompany(txtCompany.getText());

				setPageComplete(validatePage());
			}
		});

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtCompany.setLayoutData(gd);
	}

    private void addActivationType(Composite composite){
        Label lbl = new Label(composite, SWT.NONE);
        lbl.setText("&Activation Type:");
        cmbActivationType = new Combo(composite,SWT.READ_ONLY);
        cmbActivationType.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // The combo shows what getItemDescription returns; getItemName is applied to the
                // shown text to get the value stored as the activation type.
                String activationName = ActivationType.ActivationTypeEnum.None.getItemName(cmbActivationType.getText());
            	m_ConnectionPointProperties.setActivationType(activationName);
               
                // Choosing Rexec overwrites the port with "512"; switching to another type later
                // leaves that port in place, and no other type sets a port here.
                if(m_ConnectionPointProperties.getActivationType().equalsIgnoreCase(ActivationType.ActivationTypeEnum.Rexec.getItemName()))
                {
                	m_ConnectionPointProperties.setPort("512");
                }
            }
        });

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        cmbActivationType.setLayoutData(gd);
    }
	
	@Override
	public boolean canFlipToNextPage(){
		// While the share box is ticked the page never allows Next, so the user can only finish;
		// otherwise the inherited check decides.
		return !chkShareConnection.getSelection() && super.canFlipToNextPage();
	}
	
    private void setDefaultValues(){
        // One description per allowed type is added, in list order, so the combo's item indexes
        // follow getAllowedActivationTypes.
        List<String> allowedTypes=m_ConnectionPointProperties.getAllowedActivationTypes(); 
        for(int i=0;i<allowedTypes.size();i++){
            cmbActivationType.add(ActivationType.ActivationTypeEnum.None.getItemDescription(allowedTypes.get(i)));
        }
        connectionName.setText(m_ConnectionPointProperties.getName());
        connectionDescription.setText(m_ConnectionPointProperties.getDescription());
        txtCompany.setText(m_ConnectionPointProperties.getCompany());
        
        
        String activationDesc = ActivationType.ActivationTypeEnum.None.getItemDescription(m_ConnectionPointProperties.getActivationType());

        // A stored type that yields a non-empty description selects that item; because the combo
        // is read-only, setText only takes effect for text that matches an item.
        if(null != activationDesc && !activationDesc.equalsIgnoreCase(""))
        	cmbActivationType.setText(activationDesc);
        else{
        	
        	// Otherwise the first allowed type is shown and written back, so an empty stored type
        	// with allowed list [A, B] leaves A both selected and stored; the list cannot be empty
        	// here because getAllowedActivationTypes fills an empty list with every enum item.
        	cmbActivationType.setText(ActivationType.ActivationTypeEnum.None.getItemDescription(m_ConnectionPointProperties.getAllowedActivationTypes().get(0)));

            String activationName = ActivationType.ActivationTypeEnum.None.getItemName(cmbActivationType.getText());
        	m_ConnectionPointProperties.setActivationType(activationName);
       
        }
        
        // A blank or whitespace-only sharedWith means not shared: checkbox off, shared combo and
        // company disabled, activation type enabled, which is the same widget state the checkbox
        // listener sets.
        if(m_ConnectionPointProperties.getSharedWith().trim().equalsIgnoreCase("")){
            chkShareConnection.setSelection(false);

            cmbSharedConnection.setEnabled(false);
			txtCompany.setEnabled(false);
			
    	    cmbActivationType.setEnabled(true);
			m_shared = false;
        }else{
            chkShareConnection.setSelection(true);

            cmbSharedConnection.setEnabled(true);
			// The company stays locked when the properties mark it fixed, even for a shared point.
			txtCompany.setEnabled(!m_ConnectionPointProperties.isFixedCompany());
			
    	    cmbActivationType.setEnabled(false);
			m_shared = true;
        }
        // Items are added before the combo's text is set, because setText on a read-only combo
        // only selects an existing item; a sharedWith name absent from the list leaves nothing
        // selected.
        setSharedConnectionPoints();
        cmbSharedConnection.setText( m_ConnectionPointProperties.getSharedWith());
    }

    private void setSharedConnectionPoints() {
    	// Offer the other, not yet shared connection points with an allowed activation type
        ConnectionPreferenceManager cp = new ConnectionPreferenceManager();
        Iterator<ConnectionPointProperties> it = cp.getList().listIterator();
        ConnectionPointProperties cpp;
        
        while(it.hasNext())
        {
        	cpp = it.next();
        	// A candidate is offered only if its trimmed name differs from this point's ignoring
        	// case, its activation type appears in this point's allowed list by case-sensitive
        	// contains, and it is not itself sharing; so "Main " is left out when editing "main",
        	// and no offered point shares with a third.
        	if(!cpp.getName().trim().equalsIgnoreCase(m_ConnectionPointProperties.getName().trim()) &&
        	    	m_ConnectionPointProperties.getAllowedActivationTypes().contains(cpp.getActivationType()) && !cpp.hasSharedWith())
        		cmbSharedConnection.add(cpp.getName());
        }
	}

    /**
     * Returns a page name for Wizard.getPage. With no item selected, or with sharing ticked, the
     * result is "ConfigurationPage"; otherwise the shown description is mapped back with
     * getItemName and compared, trimmed and ignoring case: BaanLogin, Rexec and None give
     * "ErpLnPage", Bw gives "BwPage", SocketIn gives "SocketInPage", and any other type gives
     * "ConfigurationPage".
     */
    public String getActivationType() {
    	if ( null != cmbActivationType && cmbActivationType.getSelectionIndex() >= 0) {
    		
	    	String enumType = ActivationType.ActivationTypeEnum.None.getItemName(cmbActivationType.getText());
	    	
	    	// When it's a shared connection, then this is always the configuration page
			if ( chkShareConnection.getSelection() ) {
				return "ConfigurationPage";
			}
			
	    	// NOT a shared connection
			if ( enumType.trim().equalsIgnoreCase(ActivationType.ActivationTypeEnum.BaanLogin.getItemName()) || 
					enumType.trim().equalsIgnoreCase(ActivationType.ActivationTypeEnum.Rexec.getItemName()) ||
	    			enumType.trim().equalsIgnoreCase(ActivationType.ActivationTypeEnum.None.getItemName())) {
				return "ErpLnPage";
			}
	    	// NOT a shared connection
			if ( enumType.trim().equalsIgnoreCase(ActivationType.ActivationTypeEnum.Bw.getItemName()) ) {
				return "BwPage";
			}
	    	// NOT a shared connection
			if ( enumType.trim().equalsIgnoreCase(ActivationType.ActivationTypeEnum.SocketIn.getItemName()) ) { 
				return "SocketInPage";
			}

			// When it's not an ERPLN, BW or SocketIn type, then this is always the configuration page
			return "ConfigurationPage";
    	}
    	
    	// no activation type selected
		return "ConfigurationPage";
    }
    
    /**
     * Clears any earlier error and, when this page is showing, calls the inherited
     * setAllPagesComplete; then a non-blank company must pass isValidCompany, while a blank or
     * whitespace-only company counts as valid.
     */
    private boolean validatePage(){
        setErrorMessage(null);
        if( isCurrentPage() ) {
            setAllPagesComplete( this );
        }
        
	   	if (null != txtCompany.getText() && !txtCompany.getText().trim().equalsIgnoreCase("")) {
			if (!isValidCompany( txtCompany.getText() ))
				return false;
	    }
	   	
        return true;
    }

	/**
	 * Reports the share state last set by the checkbox, setDefaultValues or setShared.
	 */
	public boolean isShared() {
		return m_shared;
	}

	/**
	 * Only changes the flag; the checkbox and the enabled state of the widgets are left as they
	 * are.
	 */
	public void setShared(boolean m_shared) {
		this.m_shared = m_shared;
	}

}
