/*
 * Reads available and granted packages, plus the EULA flag, for command 131083.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.net.protocol.objects.PackageGroupList;

public class PackagesRequest extends com.welrira.net.protocol.BaseResponse {

	public PackagesRequest() {
		super(131083);
	}

	public final OrderPrompt getAvailablePackages() {
		// Built with the constructor directly, with no null check on the bundle first.
		return new OrderPrompt(this.getData().getBundle("available.pkgs"));
	}
	
	public final PackageGroupList getGrantedPackages() {
		return new PackageGroupList(this.getData().getBundle("granted.pkgs"));
	}

	public final Boolean getEulaRequired() {
		return this.getData().getBoolean("eula.required");
	}
}
