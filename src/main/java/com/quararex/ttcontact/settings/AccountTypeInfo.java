/*
 * Holds one account type's name, type string, label and icon, with the label and icon resolved
 * from the authenticator's package resources when the object is built.
 */
package com.quararex.ttcontact.settings;

import android.accounts.AuthenticatorDescription;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 账号类型的数据模型
 */
final class AccountTypeInfo {
	
	private ContactsExportImportActivity activity;
	
	public AccountTypeInfo(final ContactsExportImportActivity activity, final String name, final AuthenticatorDescription authDesc) {
		this.activity = activity;
		this.name = name;
		// With a null description only the name is set, and type, label and icon stay null.
		if (authDesc != null) {
			type = authDesc.type;
			final String packageName = authDesc.packageName;
			final PackageManager pm = activity.getPackageManager();
			// A nonzero labelId must resolve in the authenticator's package, or construction fails
			// with IllegalArgumentException; a zero id gives an empty label.
			if (authDesc.labelId != 0) {
				label = pm.getText(packageName, authDesc.labelId, null);
				if (label == null) {
					throw new IllegalArgumentException("LabelID provided, but label not found");
				}
			} else {
				label = "";
			}
			// Icons follow the same rule, except that a zero iconId falls back to the platform's
			// default app icon.
			if (authDesc.iconId != 0) {
				icon = pm.getDrawable(packageName, authDesc.iconId, null);
				if (icon == null) {
					throw new IllegalArgumentException("IconID provided, but drawable not found");
				}
			} else {
				icon = activity.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
			}
		}
	}

	/** 账号名称 */
	private String name;
	/** 标签 */
	private CharSequence label;
	/** 图标 */
	private Drawable icon;
	/** 类型 */
	private String type;

	public final String getName() {
		return name;
	}

	public final CharSequence getLabel() {
		return label;
	}

	public final Drawable getIcon() {
		return icon;
	}

	@Override
	public final String toString() {
		return name;
	}
}
