// Stand-in for the SmileRating view (com.hsalf.smilerating), which no registry here serves: a row of
// five faces, from terrible to great; touching one reports its index to the listener.
package com.hsalf.smilerating

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class SmileRating(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface OnSmileySelectionListener {
        fun onSmileySelected(smiley: Int, reselected: Boolean)
    }

    private var listener: OnSmileySelectionListener? = null
    private var selected = -1

    init {
        gravity = Gravity.CENTER
        listOf(":-((", ":-(", ":-|", ":-)", ":-D").forEachIndexed { index, face ->
            val view = TextView(context)
            view.text = face
            view.textSize = 24f
            view.setPadding(16, 8, 16, 8)
            view.setOnClickListener {
                val reselected = selected == index
                selected = index
                listener?.onSmileySelected(index, reselected)
            }
            addView(view)
        }
    }

    fun setOnSmileySelectionListener(listener: OnSmileySelectionListener) {
        this.listener = listener
    }
}
