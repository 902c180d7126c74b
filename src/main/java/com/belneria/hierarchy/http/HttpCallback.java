package com.belneria.hierarchy.http;

/**
 * Callback for the result of an HTTP request.
 */
public interface HttpCallback<T extends ResponseModel>
{

	/**
	 * Creates the object the response body is parsed into.
	 */
	public abstract T getResponseResultObject();

	/**
	 * Called when the request fails.
	 * 
	 * @param errCode
	 *            error code
	 * @param errMsg
	 *            error message
	 */
	public abstract void onFailure(int errCode, String errMsg);

	/**
	 * Called with the parsed response.
	 * 
	 * @param result
	 *            parsed response
	 * @param isCache
	 *            whether the result came from a cache
	 */
	public abstract void onSuccess(T result, boolean isCache);

}
