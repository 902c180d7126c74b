package com.belneria.hierarchy.request;

/**
 * A request in flight, as HttpManager.request returns it (always null: requests are not cancelled).
 */
public interface RequestHandle {
}
