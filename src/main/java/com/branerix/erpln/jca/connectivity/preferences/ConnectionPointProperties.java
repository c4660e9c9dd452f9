/*
 * Holds the settings of one connection point as strings, with the password kept in encrypted form,
 * and writes them into the plugin's Eclipse Preferences. Each value is stored under its key name
 * followed by the point's list index, so points at different indexes keep separate entries, and
 * storeAsPreference ends by saving the plugin preferences. The allowed activation types default to
 * every activation type item when the list is empty. The wizard pages read and change these values
 * through the getters and setters.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import com.branerix.erpln.jca.connectivity.IJCAPluginConstants;
import com.branerix.erpln.jca.connectivity.JCAPlugin;
import com.branerix.erpln.util.encryption.PasswordEncryption;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Preferences;

public class ConnectionPointProperties
{
	private static Logger LOG = Logger.getLogger(ConnectionPointProperties.class);

	/**
	 * Values for the state field; the wizard sets PREFERENCE_STATE_VALID just before storing.
	 */
	public static final String PREFERENCE_STATE_INIT = "initial";
	public static final String PREFERENCE_STATE_VALID = "valid";
	public static final String PREFERENCE_STATE_NON = "nonexistent";
	
    private String name = "";
    private String description = "";
    private String sharedWith = "";
    private String company = "";
    private String activationType = "";
	private String hostName = "";
    private String port = "";
    private String user = "";
    private String password = "";
    private String bse = "";
    private String bshell = "";
    private String environment = "";
    private String traceBackend = "";
    private String configFile = "";
    private String localPort = "";
    private String state = "";
	private String timerDelay = "";
	/**
	 * Unlike the other strings these start non-empty, "1" and "-1", and are stored as they are if
	 * never set.
	 */
	private String maxConnections = "1";
	private String maxReferences = "-1";
	private String isBaanIV = "";
	private String configFileClassId = "";
	private boolean isStatic;

	// Force a fixed company
	private boolean isFixedCompany = false;

	/**
	 * Starts empty; getAllowedActivationTypes fills it on first read.
	 */
	private List <String> allowedActivationTypes = new ArrayList<String>(0);
	/**
	 * Set in the constructor to the plugin's preferences; every storeStringValue and
	 * storeBooleanValue write goes there.
	 */
	private Preferences corePreferences;

	public ConnectionPointProperties()
    {
       	// Needs JCAPlugin.getDefault() to return the running plugin, since construction binds to
       	// its preferences.
       	setCorePreferences(JCAPlugin.getDefault().getPluginPreferences());
    }

	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getConfigFile() {
		return configFile;
	}
	public void setConfigFile(String configName) {
		this.configFile = configName;
	}
	public String getEnvironment() {
		return environment;
	}
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
	public String getPassword() 
	{
		// Returns the decrypted form of the stored value, or "" when nothing is stored, so callers
		// get plain text rather than the encrypted string.
		if(null !=this.password && this.password.length() > 0){
			return PasswordEncryption.getDecryptedPasswords(this.password);
		}else{
			return "";		
		}	
	}
	public void setPassword(String pActivationPassword, boolean encrypted)
	{
		// encrypted tells whether the argument is already in stored, encrypted form or is plain
		// text that must be encrypted first.
		if(encrypted){
			this.password = pActivationPassword;
		}else{							
			this.password = PasswordEncryption.getEncryptionPassword(pActivationPassword);
		}
	}
	public String getBse() {
		return bse;
	}
	public void setBse(String bse) {
		this.bse = bse;
	}
	public String getBshell() {
		return bshell;
	}
	public void setBshell(String bshell) {
		this.bshell = bshell;
	}
	public String getActivationType() {
		return activationType;
	}
	public void setActivationType(String activation) {
		this.activationType = activation;
	}
	public String getSharedWith() {
		return sharedWith;
	}
	
	public boolean hasSharedWith() 
	{
		// Any non-empty value, even one of only spaces, counts as shared here.
		return sharedWith != null && sharedWith.length() > 0;
	}

	public void setSharedWith(String sharedWith) {
		this.sharedWith = sharedWith;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPort() {
		// A blank port is replaced by "0" and kept in the field, so "  " reads as "0" and
		// storeAsPreference writes "0".
		if(this.port.trim().equalsIgnoreCase(""))
			this.port="0";
		
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getTraceBackend() {
		return traceBackend;
	}
	public void setTraceBackend(String trace) {
		this.traceBackend = trace;
	}
	
	/**
	 * @return Returns the localPort.
	 */
	public String getLocalPort() {
		return localPort;
	}
	
	
	/**
	 * @param localPort
	 *            The localPort to set.
	 */
	public void setLocalPort(String localPort) {
		this.localPort = localPort;
	}

    /**
	 * Save preferences into the Eclipse preference store 
	 */
	public void storeAsPreference(int index) 
	{
		// Keys are the name plus the index, e.g. index 2 writes "Name2", "Description2" and so on.
		storeStringValue("Name", getName(), index );
		storeStringValue("Description", getDescription(), index);
		storeStringValue("SharedWith", getSharedWith(), index);
		storeStringValue("Company", getCompany(), index);

        storeStringValue("ActivationType", getActivationType(), index);
		
		storeStringValue("HostName", getHostName(), index);
    	// Goes through getPort, so a blank port is stored as "0".
    	storeStringValue("Port", getPort(), index);
    	storeStringValue("User", getUser(), index);
    	// Writes the field itself, so the stored value is the encrypted form rather than the
    	// decrypted text getPassword returns.
    	storeStringValue("Password", this.password, index);
    	storeStringValue("Bse", getBse(), index);
    	storeStringValue("Bshell", getBshell(), index);
    	storeStringValue("Environment", getEnvironment(), index);
    	storeStringValue("TraceBackend", getTraceBackend(), index);
		storeStringValue("ConfigurationFile", getConfigFile(), index);
		storeStringValue("LocalPort", getLocalPort(), index);
		storeStringValue("State", getState(), index);
		storeStringValue("TimerDelay", getTimerDelay(), index);

		storeStringValue("MaxConnections", getMaxConnections(), index);
		storeStringValue("MaxReferences", getMaxReferences(), index);
		storeStringValue("IsBaanIV", getIsBaanIV(), index);
		storeStringValue("ConfigClassId", getConfigFileClassId(), index);
		

		
		// Each activation type constant becomes a boolean key telling whether that type is
		// allowed; isActivationTypeAllowed reads the field without the default fill, so an empty
		// list stores false for all five.
		storeBooleanValue(
				IJCAPluginConstants.ACTIVATION_TYPE_REXEC, 
				isActivationTypeAllowed(IJCAPluginConstants.ACTIVATION_TYPE_REXEC), index);
		storeBooleanValue(
				IJCAPluginConstants.ACTIVATION_TYPE_NONE, 
				isActivationTypeAllowed(IJCAPluginConstants.ACTIVATION_TYPE_NONE), index);
		storeBooleanValue(
				IJCAPluginConstants.ACTIVATION_TYPE_BAANLOGIN, 
				isActivationTypeAllowed(IJCAPluginConstants.ACTIVATION_TYPE_BAANLOGIN), index);
		storeBooleanValue(
				IJCAPluginConstants.ACTIVATION_TYPE_BW, 
				isActivationTypeAllowed(IJCAPluginConstants.ACTIVATION_TYPE_BW), index);
		storeBooleanValue(
				IJCAPluginConstants.ACTIVATION_TYPE_SOCKET_IN, 
				isActivationTypeAllowed(IJCAPluginConstants.ACTIVATION_TYPE_SOCKET_IN), index);
		storeBooleanValue("IsStatic", isStatic(), index);
		storeBooleanValue("IsFixedCompany", isFixedCompany, index);
		
        // Persists every value written above in one save; a key that failed was logged and the
        // others were still written.
        JCAPlugin.getDefault().savePluginPreferences();
	}

	private void storeStringValue(String Key, String Value, int index) 
	{
    	// For example index 0 with key "Port" writes "Port0".
    	String strPointer= String.valueOf( index );
		try 
		{
			getCorePreferences().setValue(Key+strPointer, Value);
		} 
		catch (Exception e) 
		{
            // The failure is logged and swallowed so one bad key does not stop the remaining
            // writes.
            LOG.error("Unable to update the preference store for: " + Key+strPointer +e.getMessage());
		}
	}	

	private void storeBooleanValue(String Key, boolean Value, int index) 
	{
    	String strPointer= String.valueOf( index );
		try 
		{
			getCorePreferences().setValue(Key+strPointer, Value);
		} 
		catch (Exception e) 
		{
            LOG.error("Unable to update the preference store for: " + Key+strPointer + e.getMessage());
		}
	}

	public Preferences getCorePreferences() {
		return corePreferences;
	}

	public void setCorePreferences(Preferences corePreferences) {
		this.corePreferences = corePreferences;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the timer delay
	 */
	public String getTimerDelay() {
		return timerDelay;
	}

	/**
	 * @param timer the timer delay to set
	 */
	public void setTimerDelay(String timer) {
		this.timerDelay = timer;
	}

	public String getMaxConnections() 
	{
		return maxConnections;
	}
	
	public void setMaxConnections(String pMaxConnections) 
	{
		maxConnections = pMaxConnections;
	}

	public String getMaxReferences() 
	{
		return maxReferences;
	}
	
	public void setMaxReferences(String pMaxReferences) 
	{
		maxReferences = pMaxReferences;
	}

	public String getIsBaanIV() 
	{
		return isBaanIV;
	}
	
	public void setIsBaanIV(String pIsBaanIV) 
	{
		isBaanIV = pIsBaanIV;
	}

	public String getConfigFileClassId() 
	{
		return configFileClassId;
	}
	
	public void setConfigFileClassId(String pConfigFileClassId) 
	{
		configFileClassId = pConfigFileClassId;
	}

	public List <String> getAllowedActivationTypes() 
	{
		// A null or empty list is filled with every activation type item name in enum order and
		// stays filled; the field itself is returned, so changes made by callers alter this
		// object.
		if(null == allowedActivationTypes || allowedActivationTypes.size() <=0){
			if(null == allowedActivationTypes){
				allowedActivationTypes = new ArrayList<String>(0);
			}
			for(ActivationType.ActivationTypeEnum at: ActivationType.ActivationTypeEnum.values()){
				allowedActivationTypes.add(at.getItemName());
			}
		}
		return allowedActivationTypes;
	}

	public void setAllowedActivationTypes( List <String> pActivationTypes) 
	{
		// Stores the given list reference; if it is empty, getAllowedActivationTypes later adds
		// every type to that same list.
		allowedActivationTypes = pActivationTypes;
	}
	
	public boolean isActivationTypeAllowed( String pActivationType ) 
	{
		boolean allowed = false;
		// Compares each trimmed entry to the argument ignoring case, without trimming the
		// argument, and scans the whole list even after a match.
		for (int i=0; i < allowedActivationTypes.size(); i++) 
		{
			if ( allowedActivationTypes.get(i).trim().equalsIgnoreCase( pActivationType ) ) 
			{ 
				allowed = true; 
			} 
		}
		return allowed;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	/**
	 * Read by the configure page to keep the company field disabled, also when the point is
	 * shared.
	 */
	public boolean isFixedCompany() {
		return isFixedCompany;
	}

	public void setFixedCompany(boolean isFixedCompany) {
		this.isFixedCompany = isFixedCompany;
	}

}
