// Stand-in for part of the bytebeats compose-charts library, which no registry here serves:
// the animation that the bar chart grows its bars with.
package me.bytebeats.views.charts

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.TweenSpec

fun simpleChartAnimation(): AnimationSpec<Float> = TweenSpec(durationMillis = 500)
