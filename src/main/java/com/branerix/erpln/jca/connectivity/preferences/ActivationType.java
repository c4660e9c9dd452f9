package com.branerix.erpln.jca.connectivity.preferences;

/**
 * The ways a connection point is activated.
 */
public class ActivationType
{
	public enum ActivationTypeEnum
	{
		None("No activation"),
		Rexec("Remote execution (rexec)"),
		BaanLogin("Login daemon"),
		Bw("Configuration file"),
		SocketIn("Incoming socket");

		private final String m_description;

		ActivationTypeEnum(String description)
		{
			m_description = description;
		}

		public String getItemName()
		{
			return name();
		}

		/**
		 * @return the item name of the activation type with this description, or ""
		 */
		public String getItemName(String description)
		{
			for (ActivationTypeEnum at : values())
			{
				if (at.m_description.equals(description))
				{
					return at.getItemName();
				}
			}
			return "";
		}

		/**
		 * @return the description of the activation type with this item name, or ""
		 */
		public String getItemDescription(String itemName)
		{
			for (ActivationTypeEnum at : values())
			{
				if (at.getItemName().equalsIgnoreCase(itemName))
				{
					return at.m_description;
				}
			}
			return "";
		}
	}
}
