/*
 * Routes a view click to one of three behaviours by action. Action 0 opens a bottom sheet on a
 * MYPSActivate where a key typed into its field is submitted through MultiActionClickListener
 * action 2, and closing the sheet hides the keyboard via ActivateDismissListener action 1. Action
 * 1 opens an FAQ page from a Licenses fragment in a custom tab, falling back to a plain view
 * intent and then to a toast. Any other action forwards the click to the register screen's vat
 * view.
 */
package com.renneza.module.myps.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renneza.module.myps.R;
import com.renneza.module.myps.utils.Utility;

public final class HelpClickListener implements View.OnClickListener {
	public final int action;
	public final Object owner;
	
	public HelpClickListener(int action, Object owner) {
		this.action = action;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		switch (action) {
			case 0:
				MYPSActivate activate = (MYPSActivate) owner;
				final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activate, R.style.BottomSheetStyle);
				bottomSheetDialog.setContentView(R.layout.myps_help);
				
				EditText keyText = bottomSheetDialog.findViewById(R.id.key);
				View submit = bottomSheetDialog.findViewById(R.id.activate);
				submit.setOnClickListener(new MultiActionClickListener(activate, 2, keyText));
				
				bottomSheetDialog.setOnDismissListener(new ActivateDismissListener(1, activate));
				bottomSheetDialog.show();
		
				break;
			case 1:
				MYPSPagerAdapter.Licenses licenses = (MYPSPagerAdapter.Licenses) owner;
				CustomTabColorSchemeParams.Builder paramsBuilder = new CustomTabColorSchemeParams.Builder();
				// OR-ing with 0xff000000 sets the alpha byte to full, so the toolbar colour is
				// opaque even if the resource carries transparency.
				paramsBuilder.setToolbarColor(ContextCompat.getColor(licenses.requireContext(), R.color.colorAccent) | 0xff000000);
				paramsBuilder.setSecondaryToolbarColor(ContextCompat.getColor(licenses.requireContext(), R.color.colorAccent) | 0xff000000);
				CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
				// show the page title in the toolbar
				intentBuilder.setShowTitle(true);
				intentBuilder.setDefaultColorSchemeParams(paramsBuilder.build());
				intentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_ON);
				intentBuilder.setStartAnimations(licenses.requireContext(), R.anim.slide_in, R.anim.slide_out);
				intentBuilder.setExitAnimations(licenses.requireContext(), R.anim.slide_back_in, R.anim.slide_back_out);
				intentBuilder.setUrlBarHidingEnabled(true);
				try {
					// The %s slot is filled with "en", so the English page opens whatever the
					// device locale.
					intentBuilder.build().launchUrl(licenses.requireContext(), Uri.parse(String.format("https://www.vendor.example/%s/faq/how-do-i-connect-my-apps-with-my-account", "en")));
				} catch (ActivityNotFoundException e) {
					// no custom tabs provider, fall back to a plain view intent
					try {
						licenses.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.vendor.example/%s/faq/how-do-i-connect-my-apps-with-my-account", "en"))));
					} catch (ActivityNotFoundException e2) {
						// Reached only when neither a custom tab nor any activity can handle the
						// view intent.
						Utility.ToastUtility.showToast(licenses.requireContext(), licenses.getString(R.string.toast_email_reset_error));
					}
				}
				break;
			default:
				MYPSRegister register = (MYPSRegister) owner;
				// Reuses whatever click handling the vat view has instead of repeating it here.
				register.findViewById(R.id.vat).performClick();
		}
	}
}
