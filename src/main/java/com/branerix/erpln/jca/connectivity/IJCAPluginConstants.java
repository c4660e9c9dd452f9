/*
 * Exposes the activation types as string constants equal to the enum constant names, such as
 * "Rexec", which is the form getActivationType returns for a connection point.
 */
package com.branerix.erpln.jca.connectivity;

import com.branerix.erpln.jca.connectivity.preferences.ActivationType.ActivationTypeEnum;

/**
 * The activation types, as item names of {@link ActivationTypeEnum}.
 */
public interface IJCAPluginConstants
{
	String ACTIVATION_TYPE_REXEC = ActivationTypeEnum.Rexec.getItemName();
	String ACTIVATION_TYPE_NONE = ActivationTypeEnum.None.getItemName();
	String ACTIVATION_TYPE_BAANLOGIN = ActivationTypeEnum.BaanLogin.getItemName();
	String ACTIVATION_TYPE_BW = ActivationTypeEnum.Bw.getItemName();
	String ACTIVATION_TYPE_SOCKET_IN = ActivationTypeEnum.SocketIn.getItemName();
}
