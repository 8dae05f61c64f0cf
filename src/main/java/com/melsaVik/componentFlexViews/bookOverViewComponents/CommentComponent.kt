/*
 * Renders a component header followed by a horizontal list of comments decoded from the model's
 * JSON data.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.adapter.AdapterForHorizontalCommentList
import com.melsaVik.componentFlexViews.HeaderOfComponent
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView
import com.melsaVik.models.ComponentModel
import com.soldaria.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.model.Comment

@SuppressLint("ViewConstructor")
class CommentComponent(context: Context, data: ComponentModel) : ComponentBaseView(context) {
    private val componentData: ComponentModel = data

    @SuppressLint("InflateParams")
    override fun initView() {
        this.setBackgroundColor(Color.TRANSPARENT)

        val view = LayoutInflater.from(context).inflate(R.layout.layout_of_h_recycle_view, null)

        // The root of the inflated layout must itself be a RecyclerView for this cast to succeed.
        val genresRV = view as RecyclerView

        addView(HeaderOfComponent(context, componentData.componentHeader))
        val gson = Gson()
        // Reads data.items.commentData, turns that JSON array back into text and lets Gson decode
        // it. The TypeToken subclass carries the full ArrayList<Comment> type, which a plain class
        // literal would lose to erasure.
        val model = gson.fromJson<ArrayList<Comment>>(componentData.data!!.getJSONObject("items").getJSONArray("commentData").toString(), object : TypeToken<ArrayList<Comment>>() {}.type) as ArrayList<Comment>
        val adapter = AdapterForHorizontalCommentList(context, model)
        // The third argument reverses the layout, so the first comment sits at the end edge and
        // the list starts scrolled there.
        val lm = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
        genresRV.adapter = adapter
        genresRV.layoutManager = lm
        genresRV.isNestedScrollingEnabled = false

        addView(genresRV)
    }
}
