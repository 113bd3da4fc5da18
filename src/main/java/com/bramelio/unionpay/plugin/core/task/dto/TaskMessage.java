/*
 * Carries one task's outcome. IPRSUtil writes the status, response code, error code and message,
 * and `mask` into a shared instance, and result handlers read those fields.
 */
package com.bramelio.unionpay.plugin.core.task.dto;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Result holder. status "00" means success, "01" a network timeout and "02" an error, and
 * BramelioTaskHandler dispatches on it.
 */
public class TaskMessage implements Serializable
{
	private static final long	serialVersionUID	= -4467717037736910688L;
	
	public int					service_code;  
	public int					funcode;// 请求标志
	/**
	 * The four string fields stay null until one of the IPRSUtil call methods sets them.
	 */
	public String				status = null;
	public String				respCode = null;
	public String				errorCode = null;
	public String				respMsg = null;
	/**
	 * Holds the upstream response parameters when set by the Bramelio success or error calls. It
	 * stays null after a timeout or a plugin error.
	 */
	public HashMap<String, String> mask = null;
	
	/**
	 * Prints one field per line and appends `mask` last through `HashMap.toString`. Unset fields
	 * print as "null".
	 */
	@Override
	public String toString()
	{
		StringBuffer temp = new StringBuffer();
		
		temp.append("service_code= ").append(service_code).append("\n")
		.append("funcode= ").append(funcode).append("\n")
		.append("status= ").append(status).append("\n")
		.append("respCode= ").append(respCode).append("\n")
		.append("errorCode=").append(errorCode).append("\n")
		.append("respMsg= ").append(respMsg).append("\n")
		.append(mask);
		
		return temp.toString();
	}
}
