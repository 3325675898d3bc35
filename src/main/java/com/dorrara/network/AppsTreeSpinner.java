package com.dorrara.network;

import android.app.ProgressDialog;
import android.view.Window;

import com.dorrara.cappuccino.Cappuccino;

/**
 * Single shared spinner holder; the Cappuccino passed to getInstance is kept until a different
 * one is passed.
 */
public class AppsTreeSpinner {
	public static AppsTreeSpinner m_appstreeSpinner;
	Cappuccino m_seafood;
	public ProgressDialog m_spinner;
	
	public static AppsTreeSpinner getInstance(Cappuccino seafood) {
		if(m_appstreeSpinner == null || m_appstreeSpinner.m_seafood != seafood) {
			m_appstreeSpinner = new AppsTreeSpinner(seafood);
		}
		return m_appstreeSpinner;
	}

	private AppsTreeSpinner(Cappuccino seafood) {
		m_seafood = seafood;
	}

	// 앱스트리 스피너
	public void showSpinner(final String message) {
		// All dialog work is posted to the UI thread, so callers may invoke these methods from
		// worker threads.
		m_seafood.runOnUiThread(new Runnable() {
			public void run() {
				// Each call builds a new dialog and replaces the reference, so any previous
				// dialog is dismissed first.
				if(m_spinner != null) {
					m_spinner.dismiss();
				}
				m_spinner = new ProgressDialog(m_seafood);
				m_spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_spinner.setMessage(message);
				m_spinner.show();
			}
		});
	}

	public void setMessage(final String message) {
		m_seafood.runOnUiThread(new Runnable() {
			public void run() {
				// Null until showSpinner's posted runnable has run.
				if(m_spinner != null) {
					m_spinner.setMessage(message);
				}
			}
		});
	}

	public void dismiss() {
		m_seafood.runOnUiThread(new Runnable() {
			public void run() {
				if(m_spinner != null) {
					m_spinner.dismiss();
				}
			}
		});
	}
}
