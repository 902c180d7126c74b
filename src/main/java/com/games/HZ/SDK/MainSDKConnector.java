/*
 * Concrete Unity activity that takes all its SDK behaviour from SDKConnectorProxy.
 */
package com.games.HZ.SDK;

public class MainSDKConnector extends SDKConnectorProxy {
}
