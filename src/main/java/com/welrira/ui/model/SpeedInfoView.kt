/*
 * Fills an average-speed warning bar. A progress bar shows the remaining distance, and two text
 * views show the rounded average speed, or dashes when the speed is unknown. The text fields are
 * looked up in the inherited view, and the progress bar in the warning bar.
 */
package com.welrira.ui.model

import android.content.Context
import android.view.View
import android.widget.TextView
import com.welrira.legacy.R
import com.welrira.net.protocol.objects.WarningAttributes
import com.welrira.services.core.CompactMapStore
import com.welrira.ui.DrawableFactory
import com.welrira.ui.controller.IconGenerator
import com.welrira.utils.RoundingUtils
import com.welrira.view.LinearProgressView

class SpeedInfoView(context: Context, warningBar: View, iconGen: IconGenerator,
                    imageCache: DrawableFactory, mapStore: CompactMapStore?) : WarningViewHolder<AverageSpeedModel>(mapStore, imageCache, iconGen, warningBar, context) {

	private val progressView: LinearProgressView
	private val speedLabel: TextView
	private val speedSummary: TextView

	init {
		this.progressView = warningBar.findViewById<LinearProgressView>(R.id.asc_progress)!!
		this.speedLabel = view.findViewById<TextView>(R.id.asc_speed)!!
		this.speedSummary = view.findViewById<TextView>(R.id.asc_speed)!!

		// Progress uses a 0–100 scale, which matches the percentage computed in bindWarningInfo.
		progressView.maxValue = 100
	}

	/**
	 * A null model leaves the views unchanged; the warning argument is not used here.
	 */
	override fun bindWarningInfo(warning: WarningAttributes?, infoModel: AverageSpeedModel?) {
		val averageSpeedModel = infoModel as AverageSpeedModel?

		if (averageSpeedModel != null) {
			// remainingDistance is treated as a fraction of the whole; for example, 0.437 gives
			// 43.7 before rounding.
			val percentLeft = averageSpeedModel.remainingDistance * 100

			progressView.progress = RoundingUtils.roundTo(percentLeft, 1.0).toInt()

			// NaN marks an unknown average speed, which is shown as dashes instead of a number.
			if(averageSpeedModel.averageSpeed.isNaN()) {
				speedLabel.text = "--"
				speedSummary.text = "--"
			} else {
				speedLabel.text = (RoundingUtils.roundTo(averageSpeedModel.averageSpeed, 1.0).toInt()).toString() + ""
				speedSummary.text = (RoundingUtils.roundTo(averageSpeedModel.averageSpeed, 1.0).toInt()).toString() + ""
			}
		}
	}
}
