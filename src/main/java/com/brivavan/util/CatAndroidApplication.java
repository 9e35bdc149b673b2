/*
 * Abstract libGDX Android application base that answers the IPromoSystemDeviceHandler calls. Most
 * answers are fixed: the package checks and isGooglePlayUser return true, both version codes
 * return 1, and getIMEI returns a string of zeros. getInstalledPackages queries the
 * PackageManager, and exit ends the process, which the dialog listeners in this package call.
 */
package com.brivavan.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.brivavan.promotion.IPromoSystemDeviceHandler;

import java.util.List;
import java.util.Vector;

public abstract class CatAndroidApplication extends AndroidApplication implements IPromoSystemDeviceHandler{
	/**
	 * Implemented in native code. Calling it without a matching loaded native library throws
	 * UnsatisfiedLinkError.
	 */
	public native String getCode();

	public boolean checkInstalledPackage(String pkg) {
		return true;
	}

	public boolean checkPackage(String pkg, String codeStr) {
		return true;
	}

	/**
	 * Called by UninstallClickListener with the matched package name just before exit.
	 */
	final void startUninstall(String str) {

	}

	public void exit() {
		// Kills the current process outright, so no further Activity lifecycle callbacks run.
		Process.killProcess(Process.myPid());
	}

	public void exitGame() {
		exit();
	}

	public String getIMEI() {
		return "000000000000000";
	}

	public String[] getInstalledPackages() {
		List<ApplicationInfo> appList = new Vector<ApplicationInfo>();
		PackageManager pm = this.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pinfo = pkgList.get(i);
			// Packages flagged FLAG_SYSTEM are skipped, so only user-installed packages are
			// returned.
			if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				appList.add(pinfo.applicationInfo);
			}
		}
		Vector<String> str = new Vector<String>();
		for (ApplicationInfo info : appList) {
			str.add(info.packageName);
		}
		String strs[] = new String[str.size()];
		str.copyInto(strs);
		return strs;
	}

	public int getVersionCode() {

		return 1;
	}

	public int getVersionCode(String pkg) {
		return 1;
	}

	public boolean isGooglePlayUser() {
		return true;
	}

	public void showDetails(String pkg) {

	}

	@Override
	protected void onCreate(Bundle paramBundle) {

		super.onCreate(paramBundle);

	}
}
