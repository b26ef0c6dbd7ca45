/*
 * Supplies the utm_source value that MarketLauncher puts into Play Store referrers; null yields an
 * empty source.
 */
package com.renrafen.lib.market;

public interface SourceProvider {
	public String getSource();
}
