/*
 * Adds a footer button to a component from its header model. The button shows action2Title, and a
 * tap runs action2 through CallToActionHandler. The layout is inflated and added in the
 * constructor.
 */
package com.melsaVik.componentFlexViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.melsaVik.models.ComponentHeaderModel
import com.fennodor.views.MainButton
import com.soldaria.R
import com.model.CallToActionHandler

class BottomOfComponent(context: Context, var header: ComponentHeaderModel) : FrameLayout(context) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.component_bottom, null, false)
        setupButton(view)
    }

    private fun setupButton(view: View) {
        val btnMore = view.findViewById<MainButton>(R.id.btnBottom)
        btnMore.text = header.action2Title
        // A null action2Title throws here, while an empty one hides the button.
        if (header.action2Title!!.isEmpty()) {
            btnMore.visibility = View.GONE
        } else {
            btnMore.visibility = View.VISIBLE
        }
        btnMore.setSafeClickListener {
            // action2 is read when the button is tapped, so a null value throws only then.
            val onBtnClick = CallToActionHandler(header.action2!!)
            onBtnClick.doClick(context)
        }
        addView(view)
    }
}
