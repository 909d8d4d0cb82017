/*
 * Carries the outcome of one plugin task: IPRSUtil sets status to 00, 01 or 02 and fills in
 * response and error codes, a message and a map of returned parameters kept in mask.
 */
package com.bramelio.plugin.core.task.dto;

import java.io.Serializable;
import java.util.HashMap;

public class TaskMessage implements Serializable {

	private static final long serialVersionUID = -4467717037736910688L;
	public int service_code;
	public int funcode;
	public String status = null;
	public String respCode = null;
	public String errorCode = null;
	public String respMsg = null;
	public HashMap<String, String> mask = null;

	@Override
	public String toString() {
		// Builds a multi-line dump where null fields print as the text null, and mask ends the
		// text with no trailing newline.
		final StringBuffer temp = new StringBuffer();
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
