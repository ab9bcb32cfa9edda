/*
 * Callbacks for StaticResourceService: a resource URL, or error text.
 */
package com.norvitor.customerapp.service;

public interface StaticResourceView {

	void showError(String msg);

	void onSuccess(String data);

}
