/*
 * Package-private enum with eight constants naming ad tracking fields; it holds no data or
 * behavior.
 */
package com.games.HZ.SDK.MarketSDK;

enum ADGroupType {
	E_trackerToken,

	E_trackerName,

	E_network,

	E_campaign,

	E_adgroup,

	E_creative,

	E_clickLabel,

	E_adid
}
