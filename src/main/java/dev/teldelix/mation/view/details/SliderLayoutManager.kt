package dev.teldelix.mation.view.details

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** Lays the slider's images out in one horizontal row. */
class SliderLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false)
