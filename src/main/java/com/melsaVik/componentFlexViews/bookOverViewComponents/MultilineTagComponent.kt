/*
 * Turns each generic item's title into a tag inside a tag view placed under a component header.
 * When a tag is tapped, its position is used to fetch the matching generic item and run its
 * call-to-action. This works because the tags are built in list order.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.melsaVik.componentFlexViews.HeaderOfComponent
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.melsaVik.models.GenericDataModel
import com.cunoraz.tagview.Tag
import com.fennodor.models.ActionHandleModel
import com.fennodor.views.MyTagView
import com.soldaria.R
import com.model.CallToActionHandler

@SuppressLint("ViewConstructor")
class MultilineTagComponent(context: Context, data: ComponentModel) : ComponentBaseView(context) {
    var data: ComponentModel = data

    private fun onTagClicked(tag: Tag, position: Int) {
        val model = data.dataModel.genericList[position] as GenericDataModel
        // Items without an action model fall back to a default-constructed one, so a tap still
        // reaches doClick.
        val actionHandlerModel = model.actionHandleModel ?: ActionHandleModel()

        val action = CallToActionHandler(actionHandleModel = actionHandlerModel)

        action.doClick(context)
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        setBackgroundColor(Color.TRANSPARENT)

        val view = LayoutInflater.from(context).inflate(R.layout.component_multiline_tag, null, false)
        val tagGroup = view.findViewById<View>(R.id.tag_group) as MyTagView

        val list = ArrayList<Tag>()

        // Index i of the tag list matches index i of genericList, which is the mapping
        // onTagClicked depends on.
        for (i in 0.until(data.dataModel.genericList.size)) {
            val title = (data.dataModel.genericList[i] as GenericDataModel).title

            list.add(Tag(title))
        }



        tagGroup.addTags(list)
        tagGroup.setOnTagClickListener { tag, position -> onTagClicked(tag, position) }

        // Setting a listener makes the container clickable, so taps on its empty area are consumed
        // here instead of reaching parent views.
        view.setOnClickListener { v -> onContainerClicked(v) }
        addView(HeaderOfComponent(context, data.componentHeader))
        addView(view)
    }

    private fun onContainerClicked(v: View) {
        // Intentionally does nothing.
    }
}
