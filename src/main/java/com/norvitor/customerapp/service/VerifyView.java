/*
 * Callbacks for VerifyService; onVerifySuccess receives a count text or "90".
 */
package com.norvitor.customerapp.service;

public interface VerifyView {
	void onLoadingSuccess();

	void showError(String msg);

	void onVerifySuccess(String resourceUrl);

}
