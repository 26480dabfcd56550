/*
 * Maps each stats page to its tab position, with unmapped pages falling back to 0.
 */
package com.welrira.configuration

object StatsPageIndex : PromoVariantStyle() {

    private val indexByPage = hashMapOf(
        StatsPage.TRIPS to 0,
        StatsPage.STATS to 1,
        StatsPage.PZU_CARD to 2
    )

    override fun indexOf(page: StatsPage): Int = indexByPage[page] ?: 0
}
